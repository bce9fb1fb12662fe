package app.session;

/**
 * Sign-in values of one Session.
 */
public class Credentials {
}
