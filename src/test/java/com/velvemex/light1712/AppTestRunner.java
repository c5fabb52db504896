package com.velvemex.light1712;

import android.os.Looper;

import com.velvemex.light1712.manage.DeviceManage;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one runner of every test and of the start command: it leaves org.apache.http to
 * httpclient 4.5 instead of android-all's old copies.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> c) throws InitializationError {
        super(c);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
                .doNotAcquirePackage("org.apache.http.").build();
    }

    /** Each test starts as a new process would: DeviceManage reads the (new) database again. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field devices = sandbox.bootstrappedClass(DeviceManage.class).getDeclaredField("instance");
        devices.setAccessible(true);
        devices.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Runs the main looper until the condition holds: HttpManage answers from its own thread. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
