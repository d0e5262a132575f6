package pl.pelritec.procertum.exception;

/**
 * Niesprawdzany wyjątek opakowujący wyjątek sprawdzany.
 */
public class WrappedException extends RuntimeException {

    public WrappedException(Throwable cause) {
        // The checked exception stays available as the cause, and its toString becomes this
        // exception's message.
        super(cause);
    }
}
