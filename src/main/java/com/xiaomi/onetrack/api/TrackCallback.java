/*
 * Contract each chosen tracking implementation fulfils: events, events with extras, error codes
 * and enable toggles.
 */
package com.xiaomi.onetrack.api;

public abstract interface TrackCallback
{
  public abstract void onEvent(String paramString1, String paramString2);
  
  public abstract void onEventWithExtra(String paramString1, String paramString2);
  
  public abstract void onErrorCode(int paramInt);
  
  public abstract void onEnabledChanged(boolean paramBoolean);
}
