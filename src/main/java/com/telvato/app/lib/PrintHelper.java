/*
 * Runs printer reachability checks and print jobs on one shared background thread and reports each
 * outcome through an IThreadCallBack, as code 1 or as code 0 with an exception. ping resolves and
 * probes the address through SocketHelper, while print hands the text list and the callback to
 * NettyClientHelper. getTestData builds a sample job from raw control bytes, a caption and the
 * current time. initPrinter writes one control sequence over a fresh SocketHelper connection.
 */
package com.telvato.app.lib;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telvato.app.lib.netty.NettyClientHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印帮助类
 */

public class PrintHelper {
    static String TAG = "PrintHelper";
    /**
     * A single worker thread runs every ping and print task from all callers one at a time in
     * submission order, so a slow connect delays everything queued behind it.
     */
    static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * <pre>
     *     打印入口地址
     * </pre>
     *
     * @param ip        打印机Ip地址
     * @param port      打印端口
     * @param msg       发送给打印机的内容
     * @param threadCallBack 回调方法
     */
    public static void print(final String ip, final int port, final List<String> msg, final IThreadCallBack threadCallBack) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback is also passed into send, so reporting success is left to that
                    // call; this task itself reports only code 0, when send returns false or
                    // throws.
                    boolean result = NettyClientHelper.send(ip, port, msg, threadCallBack);
                    if (threadCallBack != null && !result)
                        threadCallBack.callback(0, new Exception("打印测试异常，请检查IP地址"));
                } catch (Exception e) {
                    // Any exception lands here, including one thrown by the callback while it
                    // handles the false result, so such a callback is called a second time with
                    // its own exception.
                    e.printStackTrace();
                    String errorMsg = "Print Thread Error . " + (e.getMessage() == null ? e.toString() : e.getMessage());
                    Log.e(TAG, errorMsg, new Throwable(e));
                    if (threadCallBack != null) {
                        // An exception from the callback here is only printed, and the task still
                        // ends normally.
                        try {
                            threadCallBack.callback(0, e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Log.d(TAG, "Print Thread Do ExceptionCallBack Success . 打印方法【print】线程内回调主线程方法成功");
                    }
                }
            }
        });
    }

    /**
     * <pre>
     *     检测打印机IP地址是否可达
     * </pre>
     *
     * @param ip        打印机Ip地址
     * @param port      打印端口
     * @param threadCallBack 回调方法
     */
    public static void ping(final String ip, final int port, final IThreadCallBack threadCallBack) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits up to 3000 ms; a host that does not answer gets code 0 with an
                    // exception.
                    boolean result = SocketHelper.ping(ip);
                    // A callback that throws while handling code 1 is reached again through the
                    // catch below with code 0, so a listener can see both codes for one ping.
                    if (result && threadCallBack != null) {
                        threadCallBack.callback(1, null);
                        Log.d(TAG, "Ping Thread Do Callback Success . 打印方法【ping】线程内回调主线程方法成功");
                    } else if (threadCallBack != null) {
                        threadCallBack.callback(0, new Exception("IP地址无法连通"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMsg = "PING Thread Error . " + (e.getMessage() == null ? e.toString() : e.getMessage());
                    Log.e(TAG, errorMsg, new Throwable(e));
                    if (threadCallBack != null) {
                        try {
                            // A failed address lookup also gives code 0 with the exception.
                            threadCallBack.callback(0, e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Log.d(TAG, "Ping Thread PING Do ExceptionCallBack Success . 打印方法【ping】线程内回调主线程方法成功");
                    }
                }
            }
        });

    }


    /**
     * 初始化打印机
     *
     * @deprecated
     */
    @Deprecated
    public static boolean initPrinter(String ip, int port) {
        try {
            // Both byte values are below 128, so decoding them as UTF-8 gives two chars that the
            // GBK socket writer turns back into the same two bytes.
            SocketHelper.create(ip, port).send(new String(init_printer(), "UTF-8"));
            Log.e(TAG, "初始打印机成功。InitPrinter");
            return true;
        } catch (Exception e) {
            String errorMsg = "初始打印机成功。InitPrinter Error： " + (e.getMessage() == null ? e.toString() : e.getMessage());
            Log.e(TAG, errorMsg, new Throwable(e));
            Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), new Throwable(e));
            return false;
        }
    }

    /**
     * 获取打印测试内容帮助方法
     */
    public static String getTestDataString(String printTxt) {
        return JSON.toJSONString(getTestData(printTxt));
    }

    /**
     * 获取打印测试内容帮助方法
     */
    public static List<String> getTestData(String printTxt) {

        // The list is in printer order: the centring bytes, two line breaks, the caption, a break,
        // the time line, three breaks, then the feed-and-cut bytes, ten entries in all.
        List<String> dataList = new ArrayList<>();
        try {
            dataList.add(new String(justification_center(), "UTF-8"));
            dataList.add("\n");
            dataList.add("\n");
            {
                if (printTxt != null && !printTxt.isEmpty()) {
                    dataList.add(printTxt);
                } else {
                    dataList.add("打印测试");
                }
            }
            dataList.add("\n");
            // Date.toString uses a fixed English pattern in the device's default time zone.
            dataList.add("时间：" + new Date());
            dataList.add("\n");
            dataList.add("\n");
            dataList.add("\n");
            dataList.add(new String(feed_paper_cut(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not reached in practice; if it
            // were, the partly filled list would still be returned.
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * 居中
     */
    private static byte[] justification_center() {
        // Each byte value here is below 128, so the UTF-8 conversion in getTestData keeps it as a
        // single char.
        byte[] butTemp = new byte[3];
        butTemp[0] = 27;
        butTemp[1] = 97;
        butTemp[2] = 1;

        return butTemp;
    }

    /**
     * 走纸切纸
     */
    private static byte[] feed_paper_cut() {
        byte[] butTemp = new byte[4];
        butTemp[0] = 29;
        butTemp[1] = 86;
        butTemp[2] = 65;
        butTemp[3] = 0;

        return butTemp;
    }

    /**
     * 初始化打印机
     */
    private static byte[] init_printer() {
        byte[] butTemp = new byte[2];
        butTemp[0] = 27;
        butTemp[1] = 64;

        return butTemp;
    }
}
