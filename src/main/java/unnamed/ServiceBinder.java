/*
 * Binder that holds MusicService only through a weak reference, so getService returns null before
 * setService or once the service is collected.
 */
package unnamed;

import android.os.Binder;

import com.draravel.play.music.MusicService;

import java.lang.ref.WeakReference;

public class ServiceBinder extends Binder {

    private WeakReference<MusicService> serviceRef;

    public ServiceBinder() {
    }

    public void setService(MusicService s) {
        this.serviceRef = new WeakReference<MusicService>(s);
    }

    public MusicService getService() {
        return serviceRef == null ? null : serviceRef.get();
    }
}
