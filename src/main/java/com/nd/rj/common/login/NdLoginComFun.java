/*
 * Static helpers for the login screens: locking or unlocking an EditText through input filters,
 * showing centered short toasts that fall back to a generic error message, and producing an MD5
 * hex digest or an RSA-encrypted, Base64-encoded string. None of the methods keeps state between
 * calls, and failures are printed and turned into a fallback value or message rather than thrown,
 * except for bad RSA key strings.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.fengshui.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Base64;

public class NdLoginComFun {

    /**
     * setFilters replaces every filter the field had, such as a length limit, in both branches.
     */
    public static void SetEditTextEditable(EditText editText, Boolean isEditable) {
        if (isEditable) {
            editText.setFocusableInTouchMode(true);
            editText.setFilters(new InputFilter[] {new InputFilter(){
                @Override
                public CharSequence filter(CharSequence source, int start,
                        int end, Spanned dest, int dstart, int dend) {
                    // Returning null accepts the typed text unchanged.
                    return null;
                }
            }});
        }
        else {
            // Touch can no longer focus the field, and the filter below rejects text changes
            // regardless of focus.
            editText.setFocusableInTouchMode(false);
            editText.setFilters(new InputFilter[] {new InputFilter(){
                @Override
                public CharSequence filter(CharSequence source, int start,
                        int end, Spanned dest, int dstart, int dend) {

                    // Returning the replaced part of dest puts it back, so a deletion or a
                    // replacement leaves the text as it was, and an insertion adds "".
                    return dest.subSequence(dstart, dend);
                }
        }});
        }
    }
    
    public static void ShowToast(Context context, String toastText) {
        try {
            // Any failure building or showing the toast falls back to the generic error message
            // through the resource overload, whose own guard ends the retry chain.
            Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            // 设置提示信息位置
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            ShowToast(context, R.string.nd_unknow_error, 0, 0);
        }
    }

    public static void ShowToast(Context context, int rStrID) {
        try {
            // Delegates with zero offsets, which places the toast exactly in the center.
            ShowToast(context, rStrID, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ShowToast(context, R.string.nd_unknow_error, 0, 0);
        }
    }

    public static void ShowToast(Context context, String toastText, int xOffet, int yOffet) {
        try {
            Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            // 设置提示信息位置
            toast.setGravity(Gravity.CENTER, xOffet, yOffet);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            ShowToast(context, R.string.nd_unknow_error, 0, 0);
        }
    }

    public static void ShowToast(Context context, int rStrID, int xOffet, int yOffet) {
        try {
            // Looking up an unknown string id throws, which lands in the catch below.
            Toast toast = Toast.makeText(context, context.getResources().getString(rStrID),
                    Toast.LENGTH_SHORT);
            // 设置提示信息位置
            toast.setGravity(Gravity.CENTER, xOffet, yOffet);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            // 错误提示本身失败时不再重试，避免无限递归
            if (rStrID != R.string.nd_unknow_error) {
                ShowToast(context, R.string.nd_unknow_error, 0, 0);
            }
        }
    }

    // 获取MD5值，upper_case为true时转为大写
    public static String Md5Digest(String plainText, boolean upper_case) {
        // Stays "" when the MD5 algorithm is unavailable, so callers get an empty string rather
        // than an exception.
        String md5 = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(plainText.getBytes());
            byte[] data = digest.digest();
            StringBuffer sb = new StringBuffer("");
            int temp = 0;
            for (int i = 0; i < data.length; i++) {
                temp = data[i];

                // Java bytes are signed, so e.g. 0xAB arrives as -85; adding 256 gives 171,
                // printed as "ab".
                if (temp < 0) {
                    temp += 256;
                }
                // Pads small values so that each byte yields two characters, e.g. 10 becomes "0a",
                // and the whole digest is 32 characters.
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }

            md5 = sb.toString();
            if (upper_case) {
                md5 = md5.toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return  md5;
    }

    //获取MD5值，大写
    public static String Md5Digest(String plainText) {
        return Md5Digest(plainText, true) ;
    }

	// 使用RSA算法加密
	public static String RSAEncrypt(String plainText, String modulus, String exponent) {
		String encodedData = "";
		// Modulus and exponent are hexadecimal strings; a non-hex character makes BigInteger throw
		// NumberFormatException, which is not caught here.
		BigInteger bigModu = new BigInteger(modulus, 16);
		BigInteger bigexpo = new BigInteger(exponent, 16);
		// false marks these as public-key parameters.
		RSAKeyParameters pub = new RSAKeyParameters(false, bigModu, bigexpo);

		// PKCS#1 v1.5 padding adds random bytes, so the same input gives different output on each
		// call, and input can be at most the modulus byte length minus 11, e.g. 117 bytes for a
		// 1024-bit key.
		AsymmetricBlockCipher e = new PKCS1Encoding(new RSAEngine());
		e.init(true, pub);
		byte[] messageBytes = plainText.getBytes();
		byte[] cipherBytes;
		try {
			cipherBytes = e.processBlock(messageBytes, 0,
					messageBytes.length);

			encodedData = new String(Base64.encode(cipherBytes));
		} catch (InvalidCipherTextException ex) {
			// On this exception the method returns "".
			ex.printStackTrace();
		}
		return encodedData;
	}
}
