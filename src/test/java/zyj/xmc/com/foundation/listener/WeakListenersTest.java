/*
 * Exercises the three weak listener collections under Robolectric. Each test registers listeners,
 * fires an event and checks the calls. It then drops the test's last strong reference to a
 * listener and forces a collection through collect(). Firing again shows that the dropped listener
 * gets nothing and the kept one still does.
 */
package zyj.xmc.com.foundation.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each collection calls every listener once per event, keeps one entry per listener, and does not
 * keep alive a listener nobody else holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WeakListenersTest {

    enum Kind { A, B }

    static class Info extends BaseEventInfo {
    }

    static class Counter implements Listener.SuccessListener {
        int calls;

        @Override
        public void onEvent() {
            calls++;
        }
    }

    /**
     * System.gc() is only a request, so this tries up to 100 rounds, each adding 1 << 20 =
     * 1,048,576 bytes of garbage. If the referent is still reachable after that, something (here,
     * the listener collection) holds it strongly, and the assertion fails.
     */
    private static void collect(WeakReference<?> ref) {
        for (int i = 0; i < 100 && ref.get() != null; i++) {
            System.gc();
            byte[] pressure = new byte[1 << 20];
            pressure[0] = 1;
        }
        assertNull("the collection kept the listener alive", ref.get());
    }

    @Test
    public void successListenersAreCalledOnceEachUntilCollected() {
        WeakSuccessListeners listeners = new WeakSuccessListeners();
        Counter kept = new Counter();
        Counter dropped = new Counter();
        listeners.add(kept);
        // The second add of the same listener must not create a second entry: the assertion below
        // expects exactly one call, not two.
        listeners.add(kept);
        listeners.add(dropped);

        listeners.conveyEvent();
        assertEquals(1, kept.calls);
        assertEquals(1, dropped.calls);

        // The weak reference is taken before the local is cleared. Afterwards the collection is
        // the only other holder, so collect() succeeds only if it holds the listener weakly.
        WeakReference<Counter> ref = new WeakReference<>(dropped);
        dropped = null;
        collect(ref);
        listeners.conveyEvent();
        // The local variable kept still holds kept strongly, so it gets its second call. Nothing
        // can be asserted on dropped, because it has been collected.
        assertEquals(2, kept.calls);
    }

    @Test
    public void simpleAndGenericListenersReceiveTheEventUntilCollected() {
        // Both listeners append to this one list, so the order of its entries shows which
        // conveyEvent reached which listener.
        final List<Object> seen = new ArrayList<>();
        WeakSimpleListeners<Kind> simple = new WeakSimpleListeners<>();
        Listener.SimpleListener<Kind> simpleListener = new Listener.SimpleListener<Kind>() {
            @Override
            public void onEvent(Kind event) {
                seen.add(event);
            }
        };
        simple.add(simpleListener);
        WeakGenericListeners<Info> generic = new WeakGenericListeners<>();
        Listener.GenericListener<Info> genericListener = new Listener.GenericListener<Info>() {
            @Override
            public void onEvent(Info event) {
                seen.add(event);
            }
        };
        generic.add(genericListener);

        Info info = new Info();
        simple.conveyEvent(Kind.B);
        generic.conveyEvent(info);
        assertEquals(Arrays.asList(Kind.B, info), seen);

        // The anonymous listeners capture seen, not the other way round. Once the two locals are
        // nulled, only the collections and these weak references can reach them.
        WeakReference<?> simpleRef = new WeakReference<>(simpleListener);
        WeakReference<?> genericRef = new WeakReference<>(genericListener);
        simpleListener = null;
        genericListener = null;
        collect(simpleRef);
        collect(genericRef);
        simple.conveyEvent(Kind.A);
        generic.conveyEvent(new Info());
        // The size is still 2 because neither collected listener received Kind.A or the second
        // Info.
        assertEquals(2, seen.size());
    }
}
