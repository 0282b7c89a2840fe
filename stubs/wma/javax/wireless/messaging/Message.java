// Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves.
// Only what SmsSendTask calls; the phone (or a test) supplies the real implementation.
package javax.wireless.messaging;

public interface Message {
}
