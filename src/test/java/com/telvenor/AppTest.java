package com.telvenor;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.telvenor.stub.ShopServer;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's Robolectric tests: each test runs against a fresh shop server stand-in. */
public abstract class AppTest {

    static {
        // Retrofit 2.9 picks its Android platform (callbacks on the main looper) only on "Dalvik".
        // The old name is put back once it has chosen, so that OkHttp keeps its JVM platform.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.startForTests();
    }

    /** FileProvider keeps the roots it found for the whole process, but each test has folders of its own. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for at most about 10 seconds. */
    protected void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not done within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
