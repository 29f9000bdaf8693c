package com.brirorix.ScreenImoRecorder;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests only: the host's screen-capture consent, as the system hands it back when the user agrees.
 * The result carries a projection over a stand-in of the system's hidden IMediaProjection, which
 * records what the app asks of it and can end the capture as the system does.
 */
final class HostConsent {
    final List<String> calls = new ArrayList<>();
    private IMediaProjectionCallback system;

    Intent granted() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("start")) system = (IMediaProjectionCallback) args[0];
                    if (method.getName().equals("asBinder")) return binder;
                    if (method.getName().equals("applyVirtualDisplayFlags")) return args[0];
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** The system ends the capture, as when the user revokes it. */
    void systemStops() throws RemoteException {
        system.onStop();
    }
}
