/*
 * Stand-in for the tablet's front camera (android.hardware.Camera under Robolectric, whose own
 * shadow hands the picture callback a buffer of zeros): a picture taken is a JPEG of the picture
 * size set on the camera, its left half red and its right half blue.
 */
package com.xh.sign.stu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % size.width < size.width / 2 ? Color.RED : Color.BLUE;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(bytes.toByteArray(), camera);
        }
    }
}
