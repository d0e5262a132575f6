/*
 * Holds only the OverrideMode enum: four actions in ONCE and ALL forms, plus DO_NOTHING and
 * CANCEL.
 */
package pl.pelritec.swing;

/**
 * Opcje dla podpisów.
 */
public interface SignatureOptions {

    public enum OverrideMode {

        OVERRIDE_ONCE, OVERRIDE_ALL, ADD_TO_EXISTING_SIGNATURE_ONCE, ADD_TO_EXISTING_SIGNATURE_ALL, COUNTER_SIGNATURE_ONCE, COUNTER_SIGNATURE_ALL, SKIP_ONCE, SKIP_ALL, DO_NOTHING, CANCEL
    }
}
