// Stand-in for the maker's bluefay framework callback (not served).
package com.bluefay.core;

public interface Callback {
    void run(int code, String msg, Object data);
}
