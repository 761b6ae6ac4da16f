package app.connection;

/**
 * The callbacks a client hands over with its service request (BaseService is their binder side);
 * they are passed along as they are.
 */
public interface ClientRequest {
}
