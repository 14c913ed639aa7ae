// Stand-in for OkSocket (no registry here serves it): data to send.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
