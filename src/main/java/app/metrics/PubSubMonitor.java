/*
 * Publishes monitoring maps as JSON through a PubSubTrack instance, picking a topic from the
 * device region. initPubSub must succeed before any publish takes effect, because publishMonitor
 * drops maps while the instance is null. asyncPublish moves the encoding and publish onto the
 * shared executor. The region comes from a system property, cached in sRegion, and selects an
 * India, Russia, European or default topic.
 */
package app.metrics;

import com.fenririx.play.helper.ThreadHelper;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ot.pubsub.Configuration;
import com.ot.pubsub.PubSubTrack;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.fenririx.Logger;
import miuix.core.util.SystemProperties;

public abstract class PubSubMonitor {
	private static PubSubTrack sPubSubTrack;
	private static volatile String sRegion;
	/**
	 * Region codes that route to the European topic.
	 */
	private static final Set EU_COUNTRIES = new HashSet<>(Arrays.asList(
			"ES", "FR", "DE", "IT", "PL", "CZ", "GR", "GB", "UA", "PT", "BE",
			"HU", "AT", "CH", "IE", "RO", "SK", "FI", "SE", "HR", "BG", "RS",
			"LT", "LV", "SI", "BA", "AL", "ME", "MK", "NL", "CY", "DK", "EE",
			"IS", "LI", "LU", "MT", "NO", "AD"
	));
	public static int getVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 signals that the package info could not be read.
		return -1;
	}

	// 初始化 PubSub 跟踪实例
	public static void initPubSub(Context context) {
		try {
			// Repeat calls return early, so configuration is applied once per process; a failed
			// creation leaves the field null, so a later call tries again.
			if (sPubSubTrack != null) {
				return; // 如果已初始化，直接返回
			}
			PubSubTrack.setDebugMode(false); // 关闭调试模式
			PubSubTrack.setAccessNetworkEnable(context, true); // 允许访问网络
			Configuration config = new Configuration.Builder()
					.setProjectId("YOUR_PROJECT_ID")
					.setPrivateKeyId("YOUR_PRIVATE_KEY_ID")
					.setInternational(true)
					.build();
			sPubSubTrack = PubSubTrack.createInstance(context, config); // 创建 PubSub 跟踪实例
		} catch (Exception e) {
			Logger.getInstance().warn("monitor_pub", "error:" + e);
		}
	}

	public static String getRegion() {
		if (TextUtils.isEmpty(sRegion)) {
			// An empty or null result does not count as cached, so the property is read again on
			// each call until it returns something.
			sRegion = SystemProperties.get("ro.miui.region", null); // 获取区域信息
		}

		// For example, an unset property gives "ID", which is not in the European set and so
		// routes to the default topic.
		return TextUtils.isEmpty(sRegion) ? "ID" : sRegion; // 如果区域为空，返回默认值
	}

	private static String getNetMonitorTopic() {
		String region = getRegion();
		switch (region) {
			case "IN":
				return "global_net_monitor_in";
			case "RU":
				return "global_net_monitor_ru";
			default:
				if (isEuRegion(region)) {
					return "global_net_monitor_eu";
				} else {
					return "global_net_monitor_sg";
				}
		}
	}

	// 判断是否为欧盟区域
	private static boolean isEuRegion(String region) {
		return EU_COUNTRIES.contains(region);
	}

	public static void asyncPublish(final Map map) {
		ThreadHelper.EXECUTOR.execute(new Runnable() {
			public void run() {
				PubSubMonitor.publishMonitor(map);
			}
		});
	}

	private static void publishMonitor(Map map) {
		if (sPubSubTrack == null) {
			return; // 如果 PubSub 跟踪实例为 null，直接返回
		}
		String json = JsonParser.getInstance().toJson(map);
		Logger.getInstance().debug("monitor_pub", json); // 记录发布的 JSON 数据
		sPubSubTrack.publish(getNetMonitorTopic(), json); // 发布到指定主题
	}
}
