package app.di;

import io.agora.rtc.RtcEngine;

/**
 * The services the app's screens share, made once by the Application.
 */
public class AppComponent {
    public final AppServices appServices = new AppServices();
    public final CallServices callServices = new CallServices();
    public final RtcEngine rtcEngine = new RtcEngine();
}
