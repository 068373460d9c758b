/*
 * Unchecked exception with an optional message, so it can be thrown without a throws clause.
 */
package uk.co.belvinia.engine2.position.impl;

public class IndexNotFoundException extends RuntimeException {
    private static final long serialVersionUID = -2261663440074525776L;

    public IndexNotFoundException() {
        super();
    }

    public IndexNotFoundException(String message) {
        super(message);
    }

}
