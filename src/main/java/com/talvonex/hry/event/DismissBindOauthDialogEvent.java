/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.talvonex.hry.event;

public class DismissBindOauthDialogEvent {
}
