// Stand-in for the Facebook SDK's share content base (social service; not rebuilt).
package com.facebook.share.model;

public abstract class ShareContent {
}
