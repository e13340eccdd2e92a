/*
 * Stand-in for the Agora RTC engine (io.agora.rtc.RtcEngine), which can't be had here: a plain
 * type, so that the call screens' code runs. No audio or video is carried.
 */
package io.agora.rtc;

public class RtcEngine {
}
