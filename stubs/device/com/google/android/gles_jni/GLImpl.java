// Stand-in for the device's native GL binding (there is no GPU here); nothing calls into it.
package com.google.android.gles_jni;

public class GLImpl {
}
