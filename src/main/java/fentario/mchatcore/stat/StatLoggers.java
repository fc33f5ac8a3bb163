/*
 * Holds the process-wide statistics logs, created when the class is first used. The non-login and
 * login logs both upload through NonLoginRequestFactory, and only the login log has the encryption
 * flag set; the API log uses ApiRequestFactory.
 */
package fentario.mchatcore.stat;

public final class StatLoggers {
    private static StatRequestFactory nonLoginFactory = new NonLoginRequestFactory();
    private static StatRequestFactory apiFactory = new ApiRequestFactory();
    private static StatLogFile nonLoginLog = new StatLogFile("non_login_stat.log", false, nonLoginFactory);

    private static StatLogFile loginLog = new StatLogFile("login_stat.log", true, nonLoginFactory);

    private static StatLogFile apiLog = new StatLogFile("api_stat.log", true, apiFactory);

    public static StatLogFile getNonLoginLog() {
        return nonLoginLog;
    }

    public static StatLogFile getLoginLog() {
        return loginLog;
    }

}
