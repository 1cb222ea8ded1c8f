package utils;

public class HttpDomainDefine
{
	public static final String HttpRootDomain = "http://api.carpool.example";
}
