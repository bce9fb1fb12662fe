package client;

/**
 * Client of the session's remote API, handed to each Session.
 */
public class ApiClient {
}
