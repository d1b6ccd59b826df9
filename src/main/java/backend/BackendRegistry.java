package backend;

/**
 * 上传后端的注册表。
 */
public interface BackendRegistry {
}
