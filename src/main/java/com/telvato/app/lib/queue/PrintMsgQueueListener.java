/*
 * Consumes print jobs from a blocking queue on its own thread and sends each to a printer through
 * NettyClientHelper. run takes one job at a time and hands it to printAsync. When the send returns
 * false or throws, run waits 1500 ms and puts the job back at the tail; after a success it waits
 * 1000 ms before the next take. printAsync turns the job body into lines, reports results through
 * the job's JSCallback, and rethrows send failures so run can re-queue the job.
 */
package com.telvato.app.lib.queue;

import android.util.Log;

import com.telvato.app.lib.IThreadCallBack;
import com.telvato.app.lib.JSCallBackExecutor;
import com.telvato.app.lib.ResultData;
import com.telvato.app.lib.netty.NettyClientHelper;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

//监听打印消息队列，发送打印数据
public class PrintMsgQueueListener implements Runnable{


    /**
     * QueueUtils fills this queue; this class both drains it and re-adds failed jobs.
     */
    private BlockingQueue<PrintModel> queue;

    String TAG = PrintMsgQueueListener.class.getSimpleName();

    public PrintMsgQueueListener(BlockingQueue<PrintModel> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {

        // The loop never exits. An InterruptedException from take lands in the catch with take
        // still null, so nothing is re-queued and the loop blocks again.
        while (true) {
            PrintModel take = null;
            try {
                take = queue.take();
                Log.d(TAG, "取出打印模型：take:" + take.toString());
                boolean print = printAsync(take);
                if (print == false) {
                    //重新加入打印数据
                    Thread.sleep(1500);
                    // add appends to the tail, so jobs queued in the meantime are tried before
                    // this retry.
                    queue.add(take);
                    Log.d(TAG, "打印返回：" + print + "，重新加入打印数据");
                } else {
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                Log.d(TAG, "打印消费者出现异常." + e.getMessage());
                if (take != null) {
                    // Waits as after a false send, so a printer that keeps failing is not retried
                    // in a tight loop.
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ie) {
                        Log.d(TAG, "打印消费者等待被中断." + ie.getMessage());
                    }
                    queue.add(take);
                    Log.d(TAG, "出现异常，重新加入打印数据");
                }
            }
        }
    }

    /**
     * 进行打印
     */
    private boolean printAsync(final PrintModel printModel) throws Exception {
        Log.d(TAG, "printAsync打印模型数据：" + printModel.toString());
        String ip = printModel.getIp();
        int port = printModel.getPort();
        String body = printModel.getBody();
        final JSCallback jsCallback = printModel.getJsCallback();
        // Each element of the JSON array body becomes one entry through toString, e.g. a body of
        // ["Total",12] gives "Total" and "12".
        List<String> contents = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                contents.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            String message = "JSONException,打印内容转换出现异常。原因：" + e.getMessage();
            Log.d(TAG, message);
            JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(message));
            // The body can never be printed, so the failed job is dropped, not sent or re-queued.
            return true;
        }
        try {
            // Returns NettyClientHelper's own result. In the callback, code 1 reports success to
            // the page; any other code sends a fail result and throws.
            return NettyClientHelper.send(ip, port, contents, new IThreadCallBack() {
                @Override
                public void callback(int code, Exception e) throws Exception {
                    if (code == 1) {
                        JSCallBackExecutor.create(jsCallback).executor(ResultData.success());
                    } else {
                        String message = "打印业务出现异常." + e.getMessage();
                        JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(message));
                        throw new Exception("出现业务异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            String message = "PrintMsgQueueListener Thread Error . " + (e.getMessage() == null ? e.toString(): e.getMessage());
            Log.e(TAG, message, new Throwable(e));
            if (jsCallback != null) {
                //发送异常回调
                JSCallBackExecutor.create(jsCallback).executor(ResultData.exception(e));
            }
            throw new Exception(message);
        }
    }
}
