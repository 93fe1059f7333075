/*
 * Builds the three display items of the planting view for MyGlobal.selectedDate and
 * MyGlobal.userChoosedLocation: the moon phase with its illumination, the moon's zodiac sign, and
 * that sign's element group. Each method gets a phase name or zodiac sign from CongthucMoonPhase
 * and maps it to a JSON key, a caption and an image name. It then reads the description text from
 * a section of MyGlobal.jsObjectPlan. MyGlobal.jsObjectPlan and the selected date must be set
 * before any call.
 */
package minevia.moonphasecalendar;

import android.content.Context;

import app.model.InputModel;
import app.model.ItemPlanModel;
import app.model.MyGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class CongthucPlanting {
    /**
     * The eight phase names are grouped in pairs under four keys of the "moonPhase" section; for
     * example, a waxing crescent date reads the "newMoon" text, and a waning gibbous date reads
     * "fullMoon".
     */
    public static ItemPlanModel getDataModelForMoonStatusField(Context ctx) {
        ItemPlanModel dataModel = new ItemPlanModel();

        long timeInSeconds = MyGlobal.selectedDate.getDateTimeAsSeconds();
        String phaseName = CongthucMoonPhase.getPhaseName(timeInSeconds);
        double dosang = CongthucMoonPhase.getPercentOfIllumination(MyGlobal.selectedDate);

        // When the phase name equals none of the eight constants, no branch runs and key_Text
        // stays empty while it is still looked up below.
        String key_Text = new String();
        if(phaseName.equals(CongthucMoonPhase.MP_NEW_MOON_NAME) || phaseName.equals(CongthucMoonPhase.MP_WAXING_CRESCENT_NAME)) {
            key_Text = "newMoon";
        } else if(phaseName.equals(CongthucMoonPhase.MP_FIRST_QUARTER_NAME) || phaseName.equals(CongthucMoonPhase.MP_WAXING_GIBBOUS_NAME)) {
            key_Text = "firstQuarter";
        } else if(phaseName.equals(CongthucMoonPhase.MP_FULL_MOON_NAME) || phaseName.equals(CongthucMoonPhase.MP_WANING_GIBBOUS_NAME)) {
            key_Text = "fullMoon";
        } else if(phaseName.equals(CongthucMoonPhase.MP_THIRD_QUARTER_MOON_NAME) || phaseName.equals(CongthucMoonPhase.MP_WANING_CRESCENT_NAME)) {
            key_Text = "lastQuarter";
        }

        try {
            JSONObject moonPhase = MyGlobal.jsObjectPlan.getJSONObject("moonPhase");
            dataModel.txtDescription = moonPhase.getString(key_Text);
            // %.1f rounds to one decimal in the device's default locale, so 45.27 gives "45.3", or
            // "45,3" where the locale uses a decimal comma.
            String sDoSang = String.format("%.1f", dosang);
            dataModel.txtIcon = phaseName + " " + sDoSang + "%";
            // Every phase gets this same fixed image; only the caption and the text change.
            dataModel.iconPath = "file:///android_asset/moon/011.moon.png";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataModel;
    }

    public static ItemPlanModel getDataModelForZodiacField(Context ctx) {
        ItemPlanModel dataModel = new ItemPlanModel();

        InputModel inputQuery = new InputModel();
        inputQuery.datetimeModel.update(MyGlobal.selectedDate);
        inputQuery.locationModel.update(MyGlobal.userChoosedLocation);
        // The sign name is element 1 of the returned array, read from a new InputModel filled from
        // the selected date and location.
        String[] zodiac = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(inputQuery);
        String kind = zodiac[1];
        String texing = new String();
        String key_Text = new String();
        String imageName = new String();
        // The twelve checks are independent, and at most one matches a given name; with no match
        // the three strings stay empty. Keys in "zodiacSigns" are lowercase except "Capricorn" and
        // "Aries", so the JSON must use those exact spellings.
        if(kind.equals("Capricorn")) { texing= "Moon in Capricorn"; key_Text="Capricorn"; imageName="Capricorn.png";}
        if(kind.equals("Aquarius")) { texing= "Moon in Aquarius"; key_Text="aquarius"; imageName="Aquarius.png";}
        if(kind.equals("Pisces")) { texing= "Moon in Pisces"; key_Text="pisces"; imageName="Pisces.png";}
        if(kind.equals("Aries")) { texing= "Moon in Aries"; key_Text="Aries"; imageName="Aries.png";}
        if(kind.equals("Taurus")) { texing= "Moon in Taurus"; key_Text="taurus";  imageName="Taurus.png";}
        if(kind.equals("Gemini")) { texing= "Moon in Gemini"; key_Text="gemini"; imageName="Gemini.png";}

        if(kind.equals("Cancer")) { texing= "Moon in Cancer"; key_Text="cancer"; imageName="Cancer.png";}
        if(kind.equals("Leo")) { texing= "Moon in Leo"; key_Text="leo"; imageName="Leo.png";}
        if(kind.equals("Virgo")) { texing= "Moon in Virgo"; key_Text="virgo"; imageName="Virgo.png";}

        if(kind.equals("Libra")) { texing= "Moon in Libra"; key_Text="libra"; imageName="Libra.png";}
        if(kind.equals("Scorpio")) { texing= "Moon in Scorpio"; key_Text="scorpio"; imageName="Scorpio.png";}
        if(kind.equals("Sagittarius")) { texing= "Moon in Sagittarius"; key_Text="sagittarius"; imageName="Sagittarius.png";}

        try {
            JSONObject zodiac1 = MyGlobal.jsObjectPlan.getJSONObject("zodiacSigns");
            dataModel.txtDescription = zodiac1.getString(key_Text);
            dataModel.txtIcon = texing;
            dataModel.iconPath = "file:///android_asset/img_planting/"+imageName;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataModel;
    }

    public static ItemPlanModel getDataModelForTuhanhField(Context ctx) {
        ItemPlanModel dataModel = new ItemPlanModel();
        InputModel inputQuery = new InputModel();
        inputQuery.datetimeModel.update(MyGlobal.selectedDate);
        inputQuery.locationModel.update(MyGlobal.userChoosedLocation);
        String[] zodiac = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(inputQuery);
        String kind = zodiac[1];
        String texing = new String();
        String key_Text = new String();
        String imageName = new String();
        // Each of the twelve signs falls into exactly one of four element groups; for example, a
        // moon in Virgo yields key "earth", the root-growth caption and root.png.
        if(kind.equals("Aries") ||kind.equals("Leo")|| kind.equals("Sagittarius"))
        { texing= "FIRE SIGNS - FRUIT, SEED GROWTH"; key_Text="fire"; imageName="fruit.png";}
        if(kind.equals("Gemini") ||kind.equals("Libra")|| kind.equals("Aquarius"))
        { texing= "AIR SIGNS - BLOSSOM GROWTH"; key_Text="air"; imageName="BLOSSOM.png";}
        if(kind.equals("Taurus") ||kind.equals("Virgo")|| kind.equals("Capricorn"))
        { texing= "EARTH SIGNS - ROOT GROWTH"; key_Text="earth"; imageName="root.png";}
        if(kind.equals("Cancer") ||kind.equals("Scorpio")|| kind.equals("Pisces"))
        { texing= "WATER SIGNS - LEAF GROWTH"; key_Text="water"; imageName="leaf.png";}
        try {
            // The "tuHanh" section is keyed by the element names fire, air, earth and water.
            JSONObject zodiac1 = MyGlobal.jsObjectPlan.getJSONObject("tuHanh");
            dataModel.txtDescription = zodiac1.getString(key_Text);
            dataModel.txtIcon = texing;
            dataModel.iconPath = "file:///android_asset/img_planting/"+imageName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataModel;
    }
}
