/*
 * Holds one saved subscription and the display and settings data stored alongside it, as a
 * data-binding observable. VertretungsplanDataSource fills it from a subscriptions row in
 * cursorToSubscription. When inserting or updating, it turns the object back into column values,
 * so each field here has a matching column. Setters for subscription, schoolName, scheduleName,
 * cityName, type and notificationEnabled call notifyPropertyChanged with their generated BR id so
 * bound views refresh. The other setters only store the value.
 */
package android.support.v7.com.johan.vertretungsplan.storage;

import androidx.databinding.BaseObservable;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan_2.BR;

import java.util.Map;

public class LocalSubscription extends BaseObservable {

    /**
     * Null until setSubscription is called; the data source reads it first when saving and stores
     * its id, so it must be set before a LocalSubscription is written.
     */
    private Subscription subscription = null;

    /**
     * Position in the subscription list; the data source sorts its subscription queries by this
     * value in ascending order.
     */
    private int sort;
    private String schoolName;
    private String scheduleName;
    private String cityName;
    private SubstitutionSchedule.Type type;
    /**
     * Raw map that the data source treats as String keys to Integer colors, saved as one row per
     * entry in a separate table; null means no color rows are written.
     */
    private Map colorMap;
    private boolean schoolPremium;
    private String primaryColor;
    private String twitterUrl;
    private String facebookUrl;
    private boolean notificationEnabled;

    public LocalSubscription() {}

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
        this.notifyPropertyChanged(BR.subscription);
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        this.notifyPropertyChanged(BR.schoolName);
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
        this.notifyPropertyChanged(BR.scheduleName);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        this.notifyPropertyChanged(BR.cityName);
    }

    public SubstitutionSchedule.Type getType() {
        return type;
    }

    public void setType(SubstitutionSchedule.Type type) {
        this.type = type;
        this.notifyPropertyChanged(BR.type);
    }

    public Map getColorMap() {
        return colorMap;
    }

    public void setColorMap(Map colorMap) {
        this.colorMap = colorMap;
    }

    public boolean isSchoolPremium() {
        return schoolPremium;
    }

    public void setSchoolPremium(boolean schoolPremium) {
        this.schoolPremium = schoolPremium;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
        this.notifyPropertyChanged(BR.notificationEnabled);
    }
}
