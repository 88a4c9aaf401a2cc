/*
 * Checks Binder stubs and proxies for cast framework interfaces in both directions: a test either
 * calls through a proxy into a Remote* binder that logs the codes and arguments it receives, or
 * sends raw parcels into a stub and logs what its methods get. send() writes the interface token
 * and typed arguments, asserts the code was handled and rethrows any exception in the reply.
 * Parcelables are compared by their bytes from ParcelFormatTest.bytes, after being swapped out of
 * the logs for null so the rest of each log compares with equals.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ParcelFormatTest.bytes;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ixsarex.android.gms.cast.ApplicationMetadata;
import com.ixsarex.android.gms.cast.LaunchOptions;
import com.ixsarex.android.gms.common.ConnectionResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastBinderTest {
    /**
     * Prefix shared by every interface descriptor used here.
     */
    static final String F = "com.ixsarex.android.gms.cast.framework.";
    /**
     * Shared by the anonymous stubs and the listener proxy; JUnit makes a new instance per test,
     * so it starts empty each time.
     */
    final List<Object> log = new ArrayList<>();

    static Bundle extras() {
        Bundle b = new Bundle();
        b.putString("k", "v");
        return b;
    }

    static Parcel token(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Arguments are written by runtime type; anything that is not a String, Integer, Boolean or
     * Parcelable is cast to IInterface, so an unsupported type throws ClassCastException.
     */
    static Parcel send(IBinder binder, String descriptor, int code, Object... args) throws RemoteException {
        Parcel data = token(descriptor), reply = Parcel.obtain();
        for (Object arg : args) {
            if (arg instanceof String) data.writeString((String) arg);
            else if (arg instanceof Integer) data.writeInt((Integer) arg);
            else if (arg instanceof Boolean) ParcelHelper.writeBoolean(data, (Boolean) arg);
            else if (arg instanceof Parcelable) ParcelHelper.writeParcelable(data, (Parcelable) arg);
            else ParcelHelper.writeInterface(data, (IInterface) arg);
        }
        // transact returns false for a code the stub does not handle.
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }

    @Test
    public void castContextLocalOrProxy() throws Exception {
        Binder managerBinder = new Binder(), discovery = new Binder();
        SessionManager manager = new SessionManagerProxy(new Binder());
        // The manager is attached as the binder's local interface, so the proxy hands back the
        // same object.
        managerBinder.attachInterface(manager, F + "ISessionManager");
        Object context = new Object();
        RemoteCastContext remote = new RemoteCastContext(extras(), managerBinder, discovery, ObjectWrappers.wrap(context).asBinder());
        CastContext proxy = CastContext.CastContextStub.asInterface(remote);
        assertEquals("v", proxy.getExtras().getString("k"));
        assertSame(manager, proxy.getSessionManager());
        assertSame(discovery, ((DiscoveryManagerProxy) proxy.getDiscoveryManager()).asBinder());
        assertSame(context, ObjectWrappers.unwrap(proxy.getWrappedContext()));
        // One code per call made through the proxy, in call order: extras 1, session manager 5,
        // discovery manager 6, wrapped context 10.
        assertEquals(List.of(1, 5, 6, 10), remote.received);
        // With every part null, each getter returns null instead of throwing.
        CastContext empty = CastContext.CastContextStub.asInterface(new RemoteCastContext(null, null, null, null));
        assertNull(empty.getExtras());
        assertNull(empty.getSessionManager());
        assertNull(empty.getWrappedContext());

        Binder local = new Binder();
        local.attachInterface(proxy, F + "ICastContext");
        // asInterface on a binder with a matching local interface returns that object, not a new
        // proxy.
        assertSame(proxy, CastContext.CastContextStub.asInterface(local));
    }

    @Test
    public void castSessionCallbacks() throws Exception {
        RemoteCastSession remote = new RemoteCastSession();
        CastSessionCallbacks session = CastSessionCallbacks.CastSessionStub.asInterface(remote);
        ApplicationMetadata app = new ApplicationMetadata("id", "Player");
        ConnectionResult failure = new ConnectionResult(7);
        session.onSessionEnded(3);
        session.onSessionSuspended(4);
        session.onSessionStateChanged(extras());
        session.onApplicationConnected(app, "ready", "s1", true);
        session.onApplicationStatusChanged(false, 9);
        session.onConnectionFailed(failure);
        List<Object> got = remote.received;
        assertEquals("v", ((Bundle) got.set(5, null)).getString("k"));
        assertArrayEquals(bytes(app), bytes((Parcelable) got.set(7, null)));
        assertArrayEquals(bytes(failure), bytes((Parcelable) got.set(15, null)));
        // Each call logs its code then its arguments: ended 1,3; suspended 2,4; state changed 3
        // with the bundle at index 5; connected 4 with metadata at 7 then "ready","s1",true;
        // status 5,false,9; failed 6 with the result at 15.
        assertEquals(Arrays.asList(1, 3, 2, 4, 3, null, 4, null, "ready", "s1", true, 5, false, 9, 6, null), got);

        Binder local = new Binder();
        local.attachInterface(session, F + "ICastSession");
        assertSame(session, CastSessionCallbacks.CastSessionStub.asInterface(local));
    }

    @Test
    public void stubsDispatchEachCode() throws Exception {
        WrappedObject wrapper = ObjectWrappers.wrap("session");
        CastConnectionControllerStub controller = new CastConnectionControllerStub() {
            public void joinApplication(String a, String b) { log.add(a + b); }
            public void launchApplication(String a, LaunchOptions o) { log.add(a); log.add(o); }
            public void stopApplication(String a) { log.add(a); }
            public void setConnectionState(int i) { log.add(i); }
        };
        SessionProxyStub proxy = new SessionProxyStub() {
            public WrappedObject getSessionWrapper() { return wrapper; }
            public void setSessionOptions(Bundle b) { log.add("options" + b.getString("k")); }
            public void setMuted(boolean m) { log.add(m); }
            public long getStartTime() { return 42L; }
            public void onLoadRequested(Bundle b) { log.add("load" + b.getString("k")); }
            public void onPlayRequested(Bundle b) { log.add("play" + b.getString("k")); }
            public void onQueueRequested(Bundle b) { log.add("queue" + b.getString("k")); }
        };
        SessionProviderStub provider = new SessionProviderStub() {
            public WrappedObject getSession(String a) { log.add(a); return wrapper; }
            public boolean isAvailable() { return true; }
            public String getCategory() { return "cast"; }
        };
        String c = F + "ICastConnectionController", s = F + "ISessionProxy", p = F + "ISessionProvider";
        LaunchOptions launch = new LaunchOptions(true, "en");
        send(controller, c, 1, "app", "s1");
        send(controller, c, 2, "app2", launch);
        send(controller, c, 3, "s2");
        send(controller, c, 4, 3);
        // Code 1 replies with the wrapper's binder.
        assertSame(wrapper.asBinder(), send(proxy, s, 1).readStrongBinder());
        // The log below shows codes 2, 3, 7 and 8 reach load, queue, options and play.
        for (int code : new int[] {2, 3, 7, 8}) send(proxy, s, code, extras());
        send(proxy, s, 4, true);
        assertEquals(42L, send(proxy, s, 5).readLong());
        assertSame(wrapper.asBinder(), send(provider, p, 1, "s3").readStrongBinder());
        // The boolean reply is written as int 1.
        assertEquals(1, send(provider, p, 2).readInt());
        assertEquals("cast", send(provider, p, 3).readString());
        // Index 2 of the log holds the LaunchOptions from code 2.
        assertArrayEquals(bytes(launch), bytes((Parcelable) log.set(2, null)));
        assertEquals(Arrays.asList("apps1", "app2", null, "s2", 3, "loadv", "queuev", "optionsv", "playv", true, "s3"), log);

        // For each stub: one more code answers a fixed int, an unknown code returns false, a wrong
        // descriptor throws SecurityException, and INTERFACE_TRANSACTION replies with the
        // descriptor.
        for (Object[] stub : new Object[][] {{controller, c, 5}, {proxy, s, 6}, {provider, p, 4}}) {
            Binder binder = (Binder) stub[0];
            assertEquals(11910208, send(binder, (String) stub[1], (Integer) stub[2]).readInt());
            assertFalse(binder.transact(99, token((String) stub[1]), Parcel.obtain(), 0));
            assertThrows(SecurityException.class, () -> send(binder, "other", 1, "x", "y"));
            Parcel reply = Parcel.obtain();
            binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
            assertEquals(stub[1], reply.readString());
        }
    }

    @Test
    public void adapterPassesOnlyItsSessionClass() throws Exception {
        class Mine extends Session {
        }
        // A dynamic proxy logs each method name then its arguments; it returns null for every
        // call, since both branches of the ternary are null.
        SessionManagerListener<Mine> listener = (SessionManagerListener<Mine>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SessionManagerListener.class}, (o, m, a) -> {
                    log.add(m.getName());
                    return log.addAll(Arrays.asList(a)) ? null : null;
                });
        SessionListenerAdapter<Mine> adapter = new SessionListenerAdapter<>(listener, Mine.class);
        String d = F + "ISessionManagerListener";
        // Code 1 returns a wrapped object that unwraps to the listener.
        assertSame(listener, ObjectWrappers.unwrap(WrappedObject.Stub.asInterface(send(adapter, d, 1).readStrongBinder())));
        Mine mine = new Mine();
        // Each event's first element is its code, replaced by the wrapped session before sending;
        // the remaining elements are the other arguments.
        Object[][] events = {{2}, {3, 1}, {4, "a"}, {5, true}, {6}, {7, 2}, {8, "b"}, {9, 3}, {10, 4}};
        for (Session session : new Session[] {mine, new Session() {}, null}) {
            for (Object[] event : events) {
                Object[] args = event.clone();
                args[0] = ObjectWrappers.wrap(session);
                send(adapter, d, (Integer) event[0], args);
            }
        }
        // Only the Mine session's events appear, so the adapter drops other Session classes and
        // null. The order gives codes 2 to 10 as starting, start failed, started, resumed, ending,
        // ended, resuming, resume failed, suspended.
        assertEquals(Arrays.asList("onSessionStarting", mine, "onSessionStartFailed", mine, 1, "onSessionStarted", mine, "a",
                "onSessionResumed", mine, true, "onSessionEnding", mine, "onSessionEnded", mine, 2, "onSessionResuming", mine, "b",
                "onSessionResumeFailed", mine, 3, "onSessionSuspended", mine, 4), log);
    }

    @Test
    public void mediaNotificationService() throws Exception {
        Binder bound = new Binder();
        // The remote answers 2 to onStartCommand and returns bound from onBind.
        RemoteMediaNotificationService remote = new RemoteMediaNotificationService(2, bound);
        MediaNotificationServiceProxy service = new MediaNotificationServiceProxy(remote);
        service.showNotification();
        assertEquals(2, service.onStartCommand(new Intent("start"), 1, 5));
        assertSame(bound, service.onBind(new Intent("bind")));
        service.hideNotification();
        List<Object> got = remote.received;
        assertEquals("start", ((Intent) got.set(2, null)).getAction());
        assertEquals("bind", ((Intent) got.set(6, null)).getAction());
        // Show logs 1, start logs 2 with intent and both ints, bind logs 3 with intent, hide logs
        // 4.
        assertEquals(Arrays.asList(1, 2, null, 1, 5, 3, null, 4), got);
    }
}
