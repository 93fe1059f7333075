/*
 * Holds one menu row's asset icon file name and label text, both read by ArrayAdapterMenu.
 */
package app.model;

import java.io.Serializable;

public class MenuItemModel implements Serializable {
    public String iconName = new String();
    public String txtDes = new String();

    public MenuItemModel(String _iconName, String _txtDes){
        iconName = _iconName;
        txtDes = _txtDes;
    }
}
