/*
 * Holds a broken-down local date and time in public fields, filled from a Calendar or from epoch
 * milliseconds. It moves that date by days by rebuilding a Calendar from the fields and copying
 * the result back through update. getCalendarFromModel is the shared bridge: it starts from the
 * current instant and overwrites the date and time, either by month and day or by day of year.
 * Static helpers format decimal hours as 12-hour text, shift such text by two hours and name
 * months.
 */
package app.utils.datetime;

import java.io.Serializable;
import java.util.Calendar;
import java.util.StringTokenizer;

public class DateTimeModel implements Serializable{
    // ModeDetails
    final int MOD_du = 1;
	/**
	 * Mode for getCalendarFromModel in which dayOfYear overrides month and dayOfMonth after every
	 * field is set; the value 1 above sets the fields only.
	 */
	final int MOD_laytheongaytrongnam = 2;	
	
    /**
     * month follows Calendar numbering, 0 for January to 11 for December, and dayOfYear starts at
     * 1.
     */
    public int year,month,dayOfMonth,hour,minute,second,dayOfYear;
    /**
     * The update method refreshes this together with the other fields, but assigning fields
     * directly leaves it stale.
     */
    public long timeInMillis; //time cua khoi tao (theo cai mac dinh)
    
    public DateTimeModel(){
    	 
       
    }
        
    /**
     * Gives the hours as a decimal and ignores seconds: 14:45 gives 14 + 45/60 = 14.75.
     */
    public double getGioDouble(){
    	return hour/1.0+minute/60.0;
    }
    
    
    /**
     * Splits the instant into fields using the default time zone and locale calendar.
     */
    public static DateTimeModel getDateTimeModelFromMillis(long _timeInMillis){
        DateTimeModel model = new DateTimeModel();
        model.timeInMillis = _timeInMillis;
        Calendar cl = Calendar.getInstance();        
        cl.setTimeInMillis(_timeInMillis);
        model.year = cl.get(Calendar.YEAR);
        model.month = cl.get(Calendar.MONTH);
        model.dayOfMonth = cl.get(Calendar.DAY_OF_MONTH);
        model.hour = cl.get(Calendar.HOUR_OF_DAY);
        model.minute = cl.get(Calendar.MINUTE);
        model.second = cl.get(Calendar.SECOND);
        model.dayOfYear = cl.get(Calendar.DAY_OF_YEAR);
        return model;
                
    }

    /**
     * Does the same split as getDateTimeModelFromMillis, but in the given calendar's own time
     * zone.
     */
    public static DateTimeModel getDateTimeModelFromCalendar(Calendar cl){
        DateTimeModel model = new DateTimeModel();
        model.timeInMillis = cl.getTimeInMillis();
        model.year = cl.get(Calendar.YEAR);
        model.month = cl.get(Calendar.MONTH);
        model.dayOfMonth = cl.get(Calendar.DAY_OF_MONTH);
        model.hour = cl.get(Calendar.HOUR_OF_DAY);
        model.minute = cl.get(Calendar.MINUTE);
        model.second = cl.get(Calendar.SECOND);
        model.dayOfYear = cl.get(Calendar.DAY_OF_YEAR);
        return model;

    }
    
    
    // tra ve thoi gian tinh bang giay
    public long getDateTimeAsSeconds(){
        // The calendar keeps the current instant's milliseconds, because set does not clear them.
        // Integer division by 1000 drops that leftover, so the result is exact to the second.
        Calendar cl = getCalendarFromModel(MOD_du);
    	return cl.getTimeInMillis()/1000;
    }


    /**
     * Starts from now and overwrites year through second, so any mode other than the two known
     * ones returns the current time unchanged.
     */
    Calendar getCalendarFromModel(int mod){//Mod là modDetails : MOD_du or MOD_laytheongaytrongnam
    	Calendar cl = Calendar.getInstance();
    	switch (mod) {
		case MOD_du:
			cl.set(year, month, dayOfMonth, hour, minute, second);
			break;
			
		case MOD_laytheongaytrongnam:
			cl.set(year, month, dayOfMonth, hour, minute, second);
			cl.set(Calendar.YEAR, year);
			// Because it is set last, day of year wins over month and dayOfMonth: year 2020 with
			// dayOfYear 60 resolves to 29 February.
			cl.set(Calendar.DAY_OF_YEAR, dayOfYear);
			break;

		default:
			break;
		}
    	
		return cl;
    	
    }
    
    /**
     * Takes a Calendar month constant (0 to 11) and returns its three-letter English abbreviation;
     * any other value returns an empty string.
     */
    public static String getStringMonthFromInteger(int _month){
    	String month = new String();
    	switch (_month) {
		case Calendar.JANUARY:
			month = "Jan";
			break;
			
		case Calendar.FEBRUARY:			
			month = "Feb";
			break;
			
		case Calendar.MARCH:			
			month = "Mar";
			break;
			
		case Calendar.APRIL:			
			month = "Apr";
			break;
			
		case Calendar.MAY:			
			month = "May";
			break;
			
		case Calendar.JUNE:			
			month = "Jun";
			break;
			
		case Calendar.JULY:			
			month = "Jul";
			break;
			
		case Calendar.AUGUST:			
			month = "Aug";
			break;
			
		case Calendar.SEPTEMBER:			
			month = "Sep";
			break;
			
		case Calendar.OCTOBER:			
			month = "Oct";
			break;
			
		case Calendar.NOVEMBER:			
			month = "Nov";
			break;
			
		case Calendar.DECEMBER:			
			month = "Dec";
			break;

		default:
			break;
		}
    	
    	return month;
    }
    
    /**
     * Goes through Calendar so rollover is handled: 31 December 2023 becomes 1 January 2024 with
     * dayOfYear 1, and timeInMillis is refreshed.
     */
    public void tangNgay(){
    	 
    	Calendar cl = getCalendarFromModel(MOD_du);
    	 
    	cl.add(Calendar.DAY_OF_MONTH, 1);
    	
    	 update(DateTimeModel.getDateTimeModelFromCalendar(cl));
    }
    
    
    /**
     * Builds a separate model one day earlier and leaves the argument untouched, unlike giamNgay,
     * which changes this object.
     */
    public static DateTimeModel getNgayGiam1(DateTimeModel ngayhientai){
    	Calendar cl = Calendar.getInstance();
    	cl.set(ngayhientai.year, ngayhientai.month, ngayhientai.dayOfMonth, ngayhientai.hour, ngayhientai.minute, ngayhientai.second);    	
    	cl.add(Calendar.DAY_OF_MONTH, -1);    	
    	DateTimeModel ngaymoi = new DateTimeModel();      	
    	ngaymoi.update(DateTimeModel.getDateTimeModelFromCalendar(cl));  	
    	
    	return ngaymoi;
    }
    
    /**
     * Mirrors getNgayGiam1 but moves one day forward.
     */
    public static DateTimeModel getNgayTang1(DateTimeModel ngayhientai){
    	Calendar cl = Calendar.getInstance();
    	cl.set(ngayhientai.year, ngayhientai.month, ngayhientai.dayOfMonth, ngayhientai.hour, ngayhientai.minute, ngayhientai.second);    	
    	cl.add(Calendar.DAY_OF_MONTH, 1);    	
    	DateTimeModel ngaymoi = new DateTimeModel();      	
    	ngaymoi.update(DateTimeModel.getDateTimeModelFromCalendar(cl));  	
    	
    	return ngaymoi;
    }
    
    /**
     * In-place counterpart of getNgayGiam1, using the same Calendar round trip as tangNgay.
     */
    public void giamNgay(){
   	 
    	Calendar cl = getCalendarFromModel(MOD_du);
    	 
    	cl.add(Calendar.DAY_OF_MONTH, -1);
    	
    	 update(DateTimeModel.getDateTimeModelFromCalendar(cl));
    	  	 
    }
    
    /**
     * Copies every field, including timeInMillis, so this model ends up matching newData. The
     * day-shift methods rely on it to write back their Calendar result.
     */
    public void update(DateTimeModel newData){
    	   
    	year = newData.year;
    	month = newData.month;
    	dayOfMonth = newData.dayOfMonth;
    	dayOfYear  = newData.dayOfYear;
    	
    	hour = newData.hour;
    	minute = newData.minute;
    	second = newData.second;
        timeInMillis = newData.timeInMillis;
    }

    
    /**
     * Steps back one day by dayOfYear and resets the time to midnight. When dayOfYear is 1 it
     * moves to the last day of the previous year, whose length comes from isNamNhuan, checked
     * after year is decremented.
     */
    public void giamNgay_store(){
    	if (dayOfYear > 1) {
			dayOfYear--;
		}
    	else{ // den ngay cuoi nam truoc
    		year--;
    		if (isNamNhuan()) {
    			dayOfYear = 366;
    		} else {
    			dayOfYear = 365;
    		}
    		
    		dayOfMonth = 31;
    		month = 12;    		
    	}
    	
    	hour = 0;
    	minute = 0;
    	second = 0; 
    
    	// The day-of-year mode recomputes month, dayOfMonth and timeInMillis from year and
    	// dayOfYear: year 2023 with dayOfYear 365 becomes 31 December.
    	Calendar cl = getCalendarFromModel(MOD_laytheongaytrongnam);
    	update(DateTimeModel.getDateTimeModelFromCalendar(cl));
    	  	 
    }
    
    /**
     * Tests only the last two digits of year for divisibility by 4: 2024 gives 24, so true, and
     * 2023 gives 23, so false.
     */
    public boolean isNamNhuan(){ 
    	
    	boolean namnhuan = false;
    	
    	char arr[] = (year+"").toCharArray();
    	String sYear = new String();
    	sYear += arr[arr.length-2];   sYear += arr[arr.length-1];
    	int cYear = Integer.parseInt(sYear);
    	
    	if (cYear%4 == 0) {
			namnhuan = true;
		}
    	
    	return namnhuan;
    }
    
    /**
     * Turns decimal hours into 12-hour text: 13.5 gives "1:30 PM", 12.25 gives "12:15 PM" and 9.75
     * gives "9:45 AM".
     */
    public static String getTimeString(double dtime){
        // rounded to the minute first, so 5.9999 gives "6:00 AM", never "5:60 AM"
        dtime = Math.round(dtime * 60) / 60.0;
        String hour = new String();
        String minute = new String();
        String am_pm = new String();
        int ntime = (int)dtime;

            if (ntime == 12){
                hour = "" + (int)dtime;
                am_pm = "PM";
            }else
            if (ntime > 12){
                hour = "" + (int)(dtime-12);
                am_pm = "PM";
            }else{
                hour = "" + (int)(dtime);
                am_pm = "AM";
            }

        //---phút
        int mm = (int) Math.round(((dtime - (int)dtime)*60.0));
        // Pads minutes to two digits, so 5 becomes "05".
        if (mm>=10){
            minute = mm +"";
        }else{
            minute = "0"+mm;
        }
        return hour + ":" + minute + " " + am_pm ;
    }
    
    /**
     * Expects the "h:mm AM" form, so "11:30 AM" gives "1:30 PM" and "12:15 PM" gives "2:15 PM".
     * Input that does not parse comes back unchanged.
     */
    public static String cong2hourVaoTimeString(String timeString){
    	
	    		String hour = new String();
	        	String minute = new String();
	        	String am_pm = new String();
	        	
        
	    		// Splits on the colon for the hour, then on whitespace for the minutes and the
	    		// AM/PM marker. A missing token or a non-numeric hour lands in the catch.
	    		StringTokenizer sz1 = new StringTokenizer(timeString, ":");
	    		try{
	    		hour = sz1.nextToken();
	    		String remain = sz1.nextToken();
	    		StringTokenizer sz2 = new StringTokenizer(remain);
	    		minute = sz2.nextToken();
	    		am_pm = sz2.nextToken();
	    		
	    		int gioint = Integer.parseInt(hour);
	    		// AM/PM flips only when the two hours pass 12: 10 and 11 flip, 12 (noon) does not
	    		if (gioint < 12 && gioint + 2 >= 12) {
	    			if (am_pm.compareTo("AM") == 0) {
						am_pm = "PM";
					}else{
						am_pm = "AM";
					}
	    		}
	    		// Hours that would pass 12 wrap by subtracting 10. An hour of 10 does not wrap and
	    		// becomes 12, with its marker already flipped above.
	    		if (gioint + 2 > 12) {
	    			gioint = gioint - 10;
	    		}
	    		else{
					gioint = gioint + 2;
	    		}
	    		
	    		String kq = gioint+":"+minute+" "+am_pm;
	    		timeString = kq;
	    		} catch (Exception e) {
	    			// chuoi khong hop le: giu nguyen timeString
	    		}
	    
            return timeString;
	    }

    /**
     * Returns true when year, month and dayOfMonth all match; the time of day is ignored.
     */
    public boolean sokhopNgay(DateTimeModel ngaykhac){
        boolean check = false;
        if (this.year == ngaykhac.year){
            if (this.month == ngaykhac.month){
                if (this.dayOfMonth == ngaykhac.dayOfMonth){
                    check = true;
                }
            }
        }
        return check;
    }

    }
