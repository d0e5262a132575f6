package pl.pelritec.procertum.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Narzędzia do rozmieszczania i wymiarowania okien.
 */
public class DialogUtils {

    /**
     * Umieszcza komponent na środku rodzica, a gdy rodzica brak lub nie jest widoczny - na środku
     * ekranu.
     *
     * @param parent rodzic (może być null)
     * @param component komponent do umieszczenia
     */
    public static void centerOnParent(Component parent, Component component) {
        // getLocationOnScreen needs a showing parent, hence the isShowing check. The screen
        // fallback uses the maximum window bounds.
        Rectangle area = (parent != null && parent.isShowing())
                ? new Rectangle(parent.getLocationOnScreen(), parent.getSize())
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = component.getSize();
        // Area 0,0 1920x1040 and size 600x400 give 660,320. The component should already be sized,
        // for example by pack. A larger component gets a negative offset.
        component.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
    }

    /**
     * Umieszcza komponent na środku ekranu.
     *
     * @param component komponent do umieszczenia
     */
    public static void centerOnScreen(Component component) {
        centerOnParent(null, component);
    }

    /**
     * Ustawia minimalny i preferowany rozmiar komponentu.
     *
     * @param component komponent
     * @param size rozmiar
     */
    public static void setMinPrefSize(Component component, Dimension size) {
        component.setMinimumSize(size);
        component.setPreferredSize(size);
    }
}
