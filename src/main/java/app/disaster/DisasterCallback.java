package app.disaster;

import com.miui.miapm.disaster.DisasterInfo;

public interface DisasterCallback {
  /**
   * 处理灾难事件.
   * @param info 灾难信息.
   * @param isDebug 通过 {@link DisasterCatchPlugin#init} 中传入.
   */
  boolean handleDisaster(DisasterInfo info, boolean isDebug);
}
