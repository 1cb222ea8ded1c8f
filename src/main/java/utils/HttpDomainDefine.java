/*
 * Holds the server root that most request helpers prefix to their paths.
 */
package utils;

public class HttpDomainDefine
{
	//系统属性 http.root.domain 可把请求指向另一台服务器(如本机的测试服务器)
	public static final String HttpRootDomain = System.getProperty("http.root.domain", "http://api.carpool.example");
}
