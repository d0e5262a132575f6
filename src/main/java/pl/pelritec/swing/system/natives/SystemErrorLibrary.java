package pl.pelritec.swing.system.natives;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Mapowanie JNA odczytu kodu ostatniego błędu systemu (biblioteka kernel32).
 */
public interface SystemErrorLibrary extends Library {
    /**
     * Loaded when the interface is first used; where kernel32 cannot be loaded, initialization
     * fails.
     */
    SystemErrorLibrary INSTANCE = Native.load("kernel32", SystemErrorLibrary.class);

    /**
     * Zwraca kod ostatniego błędu ustawiony w bieżącym wątku.
     */
    int GetLastError();
}
