/*
 * 学校服务器替身（stand-in for the school server, written for this project）：一个接口的处理者。
 * 返回的对象由 Gson 写成 JSON。
 */
package school;

public interface Api {
	Object call(Req req, Store store) throws Exception;
}
