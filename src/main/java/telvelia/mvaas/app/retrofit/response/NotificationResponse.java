package telvelia.mvaas.app.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to GET /client/notificationCenter/v1/notifications: one page of items and the start of
 * the next page (empty or null on the last).
 */
public class NotificationResponse extends BaseResponse {
    public String next;

    public List<Item> items;

    public static class Item implements Parcelable {
        public String notifId;
        public String deviceId;
        /**
         * "cam", "nvr" or "nvrcam".
         */
        public String origin;
        public boolean read;
        public String eventType;
        public String eventTime;
        /**
         * "live", "playback" or "info".
         */
        public String action;
        public String nvrName;
        public long notifTime;
        public String cameraName;
        public int cameraIndex;
        public String eventName;

        public Item() {
        }

        protected Item(Parcel in) {
            notifId = in.readString();
            deviceId = in.readString();
            origin = in.readString();
            read = in.readByte() != 0;
            eventType = in.readString();
            eventTime = in.readString();
            action = in.readString();
            nvrName = in.readString();
            notifTime = in.readLong();
            cameraName = in.readString();
            cameraIndex = in.readInt();
            eventName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(notifId);
            dest.writeString(deviceId);
            dest.writeString(origin);
            dest.writeByte((byte) (read ? 1 : 0));
            dest.writeString(eventType);
            dest.writeString(eventTime);
            dest.writeString(action);
            dest.writeString(nvrName);
            dest.writeLong(notifTime);
            dest.writeString(cameraName);
            dest.writeInt(cameraIndex);
            dest.writeString(eventName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
