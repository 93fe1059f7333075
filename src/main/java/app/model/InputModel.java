package app.model;

import app.location.LocationModel;
import app.utils.datetime.DateTimeModel;

/**
 * One query for the calculations: a moment and a place. A new model holds the current time and
 * an empty location.
 */
public class InputModel {
    public DateTimeModel datetimeModel = DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
    public LocationModel locationModel = new LocationModel();
}
