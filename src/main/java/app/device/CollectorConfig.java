package app.device;

/** 采集器配置（暂无内容）。 */
public final class CollectorConfig {
}
