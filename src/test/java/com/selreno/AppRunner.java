package com.selreno;

import com.nortato.utility.LocationTracker;
import com.nortato.utility.TTCustomBackStack;
import com.selreno.businesslogic.Autocheckin;
import com.selreno.mymeals.MymealsDao;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.volleyhelper.RequestSingleton;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once per JVM on a free port
 * before any app class reads its address. The stand-in's classes stay outside the sandbox, so a test
 * sees the very data the server holds.
 */
public class AppRunner extends RobolectricTestRunner {

    static {
        try {
            StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return NewProcess.class;
    }

    /**
     * The tests of a class share one sandbox, so the app's process-wide singletons would outlive each
     * test's application: after a test they go, and the next test starts as a new process of the app does.
     */
    public static class NewProcess extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            ReflectionHelpers.setStaticField(FetchSearchViewCriterions.class, "criterions", null);
            ReflectionHelpers.setStaticField(LocationTracker.class, "mLocationTracker", null);
            ReflectionHelpers.setStaticField(Autocheckin.class, "mObj", null);
            ReflectionHelpers.setStaticField(Autocheckin.class, "mCallback", null);
            ReflectionHelpers.setStaticField(MymealsDao.class, "mObj", null);
            TTCustomBackStack.getFragmentStack().clear();
            // Volley parks a request behind one to the same address still in flight; a flight whose answer
            // was dropped with the test's looper would park the next test's requests for good.
            RequestSingleton queue = ReflectionHelpers.getStaticField(RequestSingleton.class, "mInstance");
            if (queue != null) queue.getRequestQueue().stop();
            ReflectionHelpers.setStaticField(RequestSingleton.class, "mInstance", null);
            super.afterTest(method);
        }
    }
}
