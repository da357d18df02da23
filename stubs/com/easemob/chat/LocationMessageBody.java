// Stand-in for the chat SDK's LocationMessageBody: the app reads back only the address.
package com.easemob.chat;

public class LocationMessageBody extends MessageBody {
    private final String address;

    /**
     * Latitude and longitude are dropped here, so unlike the chat SDK's body there is no
     * getLatitude or getLongitude to read them back.
     */
    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
