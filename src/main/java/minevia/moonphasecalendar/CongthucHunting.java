package minevia.moonphasecalendar;

import app.model.InputModel;
import app.model.MyGlobal;

public class CongthucHunting {

    //Time of day (in hours) when the moon is overhead
    public static double getOverheadTimeFromInputQuery(InputModel inputFromSelected){
        // Stays 0 when no case matches, e.g. a rise at exactly 0.0.
        double overHead = 0;
        String[] moonRiseSet = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputFromSelected);
        // Index 0 is the rise hour and index 1 the set hour. A negative value means no such event
        // that day. Parse errors are not caught.
        double moonRiseValue = Double.parseDouble(moonRiseSet[0]);
        double moonSetValue = Double.parseDouble(moonRiseSet[1]);

        //set datetime va location cho inputBefore (de su dung moonRiseSet ngay mai va hom qua)
        InputModel inputBefore = new InputModel();
        // Yesterday and tomorrow come from MyGlobal.selectedDate, not the argument, so both must
        // name the same day.
        inputBefore.datetimeModel.update(MyGlobal.selectedDate);
        inputBefore.datetimeModel.giamNgay();
        inputBefore.locationModel.update(MyGlobal.userChoosedLocation);
        //set datetime va location cho inputAfter (de su dung moonRiseSet ngay mai va hom qua)
        InputModel inputAfter = new InputModel();
        inputAfter.datetimeModel.update(MyGlobal.selectedDate);
        inputAfter.datetimeModel.tangNgay();
        inputAfter.locationModel.update(MyGlobal.userChoosedLocation);

        //get moonRiseSet of tomorrow & yesterday
        String[] moonDataBefore = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputBefore);
        String[] moonDataAfter = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputAfter);
        //case1: setH-riseH= (+)
        if(moonSetValue>moonRiseValue && moonRiseValue>0)
            overHead = moonRiseValue + (moonSetValue-moonRiseValue)/2;
        //case2: setH-riseH=(-)
        if( (moonRiseValue > moonSetValue) && (moonSetValue>0)){
            double moonRiseValueBefore = Double.parseDouble(moonDataBefore[0]);
            // The moon rose yesterday. This is the midpoint from yesterday's rise to today's set:
            // rise 20.0, set 6.0 gives (24+6-20)/2+20-24 = 1.0.
            overHead = ((24 + moonSetValue - moonRiseValueBefore)/2) + moonRiseValueBefore-24;
            // A negative midpoint lies in yesterday, so use today's rise to tomorrow's set
            // instead. That result can exceed 24.
            if(overHead<0){
                double moonSetValueAfter = Double.parseDouble(moonDataAfter[1]);
                overHead = ((24 + moonSetValueAfter - moonRiseValue)/2) + moonRiseValue;
            }
        }
        //case3: moonSetH= -
        if( (moonSetValue<0))  {
            double moonSetValueAfter = Double.parseDouble(moonDataAfter[1]);
            // No set today, so pair today's rise with tomorrow's set: rise 14.0, next set 2.0
            // gives 20.0.
            overHead = ((24+moonSetValueAfter-moonRiseValue)/2) + moonRiseValue;
        }
        //case4: moonRiseH= -
        if( (moonRiseValue<0))  {
            double moonRiseValueBefore = Double.parseDouble(moonDataBefore[0]);
            // Checked last, so this wins when both rise and set are negative. Yesterday's rise
            // 22.0 and today's set 10.0 give 4.0.
            overHead = ((24+moonSetValue-moonRiseValueBefore)/2) + moonRiseValueBefore-24;
        }
        return overHead;
    }


    //Time of day (in hours) when the moon is underfoot
    public static double getUnderfootTimeFromInputQuery(InputModel inputFromSelected){
        // Stays 0 when no case matches. The neighbour days again come from MyGlobal, not the
        // argument.
        double underFoot = 0;
        String[] moonRiseSet = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputFromSelected);
        double moonRiseValue = Double.parseDouble(moonRiseSet[0]);
        double moonSetValue = Double.parseDouble(moonRiseSet[1]);


        //set datetime va location cho inputBefore (de su dung moonRiseSet ngay mai va hom qua)
        InputModel inputBefore = new InputModel();
        inputBefore.datetimeModel.update(MyGlobal.selectedDate);
        inputBefore.datetimeModel.giamNgay();
        inputBefore.locationModel.update(MyGlobal.userChoosedLocation);
        //set datetime va location cho inputAfter (de su dung moonRiseSet ngay mai va hom qua)
        InputModel inputAfter = new InputModel();
        inputAfter.datetimeModel.update(MyGlobal.selectedDate);
        inputAfter.datetimeModel.tangNgay();
        inputAfter.locationModel.update(MyGlobal.userChoosedLocation);

        //get moonRiseSet of tomorrow & yesterday
        String[] moonDataBefore = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputBefore);
        String[] moonDataAfter = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputAfter);


        //case1: riseH-setH=(+)
        if(moonRiseValue>moonSetValue && moonSetValue>0) underFoot = moonSetValue + (moonRiseValue-moonSetValue)/2;

        //case2: riseH-setH=(-)
        if( 0<moonRiseValue && moonRiseValue<moonSetValue) {
            // The moon is up in the daytime, so underfoot is midway from today's set to tomorrow's
            // rise.
            double moonRiseValueAfter = Double.parseDouble(moonDataAfter[0]);
            underFoot = ((24+moonRiseValueAfter-moonSetValue)/2) + moonSetValue;
            // Above 24 means it falls tomorrow, so use yesterday's set to today's rise. Set 19,
            // next rise 9 gives 26. Yesterday's set 18 with rise 8 then gives 1.0.
            if(underFoot>24) {
                double moonSetValueBefore = Double.parseDouble(moonDataBefore[1]);
                underFoot = ((24+moonRiseValue-moonSetValueBefore)/2) + moonSetValueBefore-24;
            }
        }
        //case3: moonSetH= -
        if(moonSetValue<0)    {
            double moonSetValueBefore = Double.parseDouble(moonDataBefore[1]);
            // No set today: yesterday's set 23.5 and today's rise 12.0 give 5.75.
            underFoot = ((24+moonRiseValue-moonSetValueBefore)/2) + moonSetValueBefore-24;
        }
        //case4: moonRiseH= -
        if(moonRiseValue<0)    {
            double moonRiseValueAfter = Double.parseDouble(moonDataAfter[0]);
            // Checked last, so it overrides case3. Set 9.0 and tomorrow's rise 0.5 give 16.75.
            underFoot = ((24+moonRiseValueAfter-moonSetValue)/2) + moonSetValue;
        }

        return underFoot;
    }

}
