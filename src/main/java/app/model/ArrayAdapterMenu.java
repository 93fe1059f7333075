/*
 * Builds menu rows, each with a Glide-loaded icon from the app's assets menu folder and a label.
 * The row labelled "Temprature", compared ignoring case, also shows a Celsius and Fahrenheit
 * choice. Tapping one writes the temperature mode and change flag in MyGlobal and recolors the
 * pair. If the hosting activity is Hunting or Planting, it then asks that activity to redraw its
 * weather data and toggles its menu. Every other row hides the pair.
 */
package app.model;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import minevia.moonphasecalendar.Hunting;
import minevia.moonphasecalendar.Planting;
import minevia.moonphasecalendar.R;

public class ArrayAdapterMenu extends ArrayAdapter<MenuItemModel> {

    int layoutId;
    ArrayList<MenuItemModel> datas;
    Activity ac;
    /**
     * Keeps the layout id, the list and the activity; the list is the same one given to super, so
     * later changes to it show in both.
     */
    public ArrayAdapterMenu(Activity context, int resource, int textViewResourceId, ArrayList<MenuItemModel> objects) {
        super(context, resource, textViewResourceId, objects);
        layoutId = resource;
        datas = objects;
        ac = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ac.getLayoutInflater();
        // Recycled rows are reused, which is why both branches below set the C and F visibility
        // again each time.
        if (convertView == null){
            convertView = inflater.inflate(layoutId, parent, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.item_menu_img);
        TextView txt = (TextView) convertView.findViewById(R.id.item_menu_txt);

        MenuItemModel model = datas.get(position);
        Glide.with(ac.getApplicationContext()).load(Uri.parse("file:///android_asset/menu/" + model.iconName)).into(img);

        txt.setText(model.txtDes);

        TextView doC = (TextView) convertView.findViewById(R.id.item_menu_do_C);
        TextView doF = (TextView) convertView.findViewById(R.id.item_menu_do_F);

        // Matches on label text, spelled as in the menu data.
        if(model.txtDes.compareToIgnoreCase("Temprature") == 0){// nut chon do C, F
            doC.setVisibility(View.VISIBLE);
            doF.setVisibility(View.VISIBLE);

            // The active unit is white and the other txt_inactive; any mode other than MOD_doC
            // shows F as active.
            if(MyGlobal.currentModNhietdo == MyGlobal.MOD_doC){// do C active
                doC.setTextColor(ac.getResources().getColor(R.color.white));
                doF.setTextColor(ac.getResources().getColor(R.color.txt_inactive));
            }else{// do F active
                doF.setTextColor(ac.getResources().getColor(R.color.white));
                doC.setTextColor(ac.getResources().getColor(R.color.txt_inactive));
            }

            // su kien cho nut chom C
            doC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doC.setTextColor(ac.getResources().getColor(R.color.white));
                    doF.setTextColor(ac.getResources().getColor(R.color.txt_inactive));

                    // The flag and mode are set before the activity's redraw below, so that redraw
                    // already sees the new unit.
                    MyGlobal.isChangeModCF = true;
                    MyGlobal.currentModNhietdo = MyGlobal.MOD_doC;

                    // Only Hunting and Planting are refreshed; in any other activity only the
                    // colors and globals change.
                    if(ac instanceof Hunting){
                        Hunting ins = (Hunting)ac;
                        ins.parseWeatherDataLenGiaodien();
                        ins.menu.toggle();
                    }else if(ac instanceof Planting){
                        Planting ins = (Planting)ac;
                        ins.parseWeatherDataLenGiaodien();
                        ins.menu.toggle();
                    }
                }
            });

            //su kien cho nut chon F
            doF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doF.setTextColor(ac.getResources().getColor(R.color.white));
                    doC.setTextColor(ac.getResources().getColor(R.color.txt_inactive));

                    MyGlobal.isChangeModCF = true;
                    MyGlobal.currentModNhietdo = MyGlobal.MOD_doF;

                    if(ac instanceof Hunting){
                        Hunting ins = (Hunting)ac;
                        ins.parseWeatherDataLenGiaodien();
                        ins.menu.toggle();
                    }else if(ac instanceof Planting){
                        Planting ins = (Planting)ac;
                        ins.parseWeatherDataLenGiaodien();
                        ins.menu.toggle();
                    }
                }
            });

        }else{// invisible nut chon do C, F

            // GONE also removes the space the two views would take in the row.
            doC.setVisibility(View.GONE);
            doF.setVisibility(View.GONE);

        }
        return convertView;
    }
}
