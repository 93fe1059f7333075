package app.weather;

public class WeatherUtils {
    //-----doi nhiet độ từ oF sang oC------
    public static int getDoCTuDoF(int doF) {
        // The cast truncates toward zero: 100°F gives 37 and 0°F gives -17.
        return (int) ((doF - 32) / 1.8);
    }
}
