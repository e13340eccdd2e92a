/*
 * Base class for call screens. It gives subclasses the app services, call services and RtcEngine
 * held by the Application's component, and it drives two hooks every subclass must implement.
 * onLayoutReady fires once, after the first layout pass of the content view, and releaseResources
 * runs during destruction.
 */
package app.callbacks.calls;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.valtevik.socializepoolando.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.di.AppComponent;
import app.di.AppServices;
import app.di.CallServices;

import io.agora.rtc.RtcEngine;

public abstract class BaseCallActivity extends AppCompatActivity {

    public abstract void onLayoutReady();

    public abstract void releaseResources();

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each getter reads the component from the Application again on every call. getApplication()
     * must be this app's Application class, or the cast throws.
     */
    public final AppServices getServices() {
        return ((Application)getApplication()).getComponent().appServices;
    }

    public final CallServices getCallServices() {
        return ((Application)getApplication()).getComponent().callServices;
    }

    public RtcEngine getRtcEngine() {
        return ((Application)getApplication()).getComponent().rtcEngine;
    }

    public final AppComponent getAppComponent() {
        return ((Application)getApplication()).getComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener before the callback makes onLayoutReady run only once;
                    // otherwise every later layout pass would call it again.
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    onLayoutReady();
                }
            });
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's own destroy work rather than after it.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
    }

}
