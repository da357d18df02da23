// Stand-in for the cloud SDK's SNSType: the app only declares a field of this type and never sets it, so no platform is listed.
package com.avos.sns;

public enum SNSType {
}
