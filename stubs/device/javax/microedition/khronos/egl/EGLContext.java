// Stand-in for the device's EGL (there is no GPU here): the EGL it hands out reports no
// configurations and no current context, so libGDX falls back to GL10 and never draws.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
			EGLContext.class.getClassLoader(), new Class<?>[] { EGL10.class },
			(proxy, method, args) -> {
				if ("eglChooseConfig".equals(method.getName()) && args[4] != null)
					((int[]) args[4])[0] = 0;
				Class<?> type = method.getReturnType();
				return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
