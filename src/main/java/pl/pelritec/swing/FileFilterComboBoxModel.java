/*
 * Combo box model of file filters that starts out holding only an accept-all filter.
 * setAcceptAllFileFilterUsed stores the flag and then adds or removes that same filter instance to
 * match it, without adding a second copy.
 */
package pl.pelritec.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.filechooser.FileFilter;

public class FileFilterComboBoxModel extends DefaultComboBoxModel {
  private List<FileFilter> fileFilters = new ArrayList<FileFilter>();
  FileFilter acceptAllFileFilter = new pl.pelritec.swing.filter.AcceptAllFileFilter();
  boolean acceptAllFileFilterUsed = true;
  
  FileFilterComboBoxModel() {
      addElement(acceptAllFileFilter);
  }

  public void setAcceptAllFileFilterUsed(boolean used) {
    acceptAllFileFilterUsed = used;
      // getIndexOf returns -1 when the filter is absent, so both branches do nothing when the
      // model already matches the flag; a re-added filter goes to the end of the list, not back to
      // its first position.
      int lastIdx= getIndexOf(acceptAllFileFilter);
      if( !acceptAllFileFilterUsed ) {
          if( lastIdx!= -1 ) {
              removeElementAt(lastIdx);
          }
      } else if( lastIdx == -1 ) {
          addElement(acceptAllFileFilter);
      }
  }
}
