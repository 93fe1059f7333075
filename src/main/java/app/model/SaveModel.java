package app.model;

import app.location.LocationModel;
import app.utils.datetime.DateTimeModel;

/**
 * The state that MyGlobal.saveModels writes as JSON and khoitaoLaituSaveModel reads back.
 */
public class SaveModel {
    public int currentModNhietdo;
    public boolean isChangeDate;
    public boolean isChangeLocation;
    public boolean isChangeModCF;
    public LocationModel user_Location = new LocationModel();
    public LocationModel userChoosedLocation = new LocationModel();
    public DateTimeModel saveSelectedDate = new DateTimeModel();
}
