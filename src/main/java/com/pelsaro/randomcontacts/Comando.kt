/*
 * Small helpers gathered in one singleton: a network check, toasts and dialogs, string and int
 * storage, bitmap rounding, dp-to-pixel conversion, a signing-certificate hash, money formatting,
 * date parsing and splitting a time span into units. The members share no in-memory state and need
 * no call order. The string and int accessors all use the same private preferences file, so they
 * share one namespace of keys. Methods marked @JvmStatic are callable from Java as plain static
 * methods.
 */
package com.pelsaro.randomcontacts

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.util.Base64
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@Suppress(
    "NAME_SHADOWING",
    "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "LocalVariableName"
)
object Comando: AppCompatActivity() {
    var result: String = ""
    var perguntaok: Boolean = false


    @JvmStatic
    fun isRede(cn: Context): Boolean {
        // Gives true whenever the system reports an active network, without checking whether it is
        // actually connected.
        val cm = cn.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm!!.activeNetworkInfo != null
    }

    @JvmStatic
    fun msg(c: Context?, msg: String?) {
        // Any exception while showing the toast is swallowed, so a failure passes silently.
        try {
            Toast.makeText(c, msg, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun msg_ok(c: Context?, msg: String?) {
        try {
            val builder = AlertDialog.Builder(c)
            // Not cancelable, so only the OK button (which does nothing extra) closes the dialog.
            builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", {dialog, id -> })
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun set_str(ctx: Context, key: String?, value: String?) {
        if (key != null) {
            val sp = ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString(key, value)
            // commit writes synchronously on the calling thread; its boolean result is ignored.
            editor.commit()
        }
    }

    @JvmStatic
    fun get_str(ctx: Context, key: String?): String? {
        return if (key != null) {
            val sp = ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
            // A missing key yields an empty string; a null key yields the error text instead of
            // touching storage.
            sp.getString(key, "")
        } else "Erro! Entrada nula"
    }

    public fun set_int(ctx: Context, key: String?, value: Int) {
        if (key != null) {
            val sp = ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    public fun get_int(ctx: Context, key: String?): Int {
        return if (key != null) {
            val sp = ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
            // A missing key, like a null key, reads as 0, so a stored 0 cannot be told apart from
            // an absent value.
            sp.getInt( key, 0)
        } else 0
    }

    /**
     * @param imputType valor repassado para EditText.setInputType
     * @param sucess recebe o texto digitado ao confirmar
     */
    @JvmStatic
    fun showInputdialog(
         c: Context,
         titulo: String,
         hint: String,
         sucess : (result: String) -> Void?,
         imputType: Int
    ) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(titulo)
        // Set up the input
        val input = EditText(c)
        input.hint = hint
        input.inputType = imputType

        builder.setView(input)
        // Set up the buttons
        builder.setPositiveButton(
            "OK",
            { dialog, which ->
                val ret = input.text.toString()
                // The positive button closes the dialog by itself; the callback gets the typed
                // text, which may be empty.
                sucess(ret)
            })
        builder.setNegativeButton(
            "Cancelar",
            { dialog, which -> dialog.cancel() })
        builder.show()
    }

    fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()
        paint.isAntiAlias = true
        // Clears the new bitmap to fully transparent, so everything outside the rounded shape
        // stays transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        // The rounded rectangle acts as a mask; its radius in pixels is used for both corner axes.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap appears clipped
        // to the rounded shape.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    fun convertDPpx(c: Context, dp: Int): Int {
        val r = c.resources
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * r.displayMetrics.density + 0.5f).toInt()
    }

    fun printKeyHash(context: Activity): String? {
        val packageInfo: PackageInfo
        // Stays null if the lookup throws or the package has no signatures.
        var key: String? = null
        try {
            //getting application package name, as defined in manifest
            val packageName = context.applicationContext.packageName

            //Retriving package info
            packageInfo = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            // These logs are written at error level.
            Log.e("Package Name=", context.applicationContext.packageName)
            for (signature in packageInfo.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT ends the string with a newline. With several signatures, only the
                // last hash is returned.
                key = String(Base64.encode(md.digest(), Base64.DEFAULT))

                Log.e("Key Hash=", key)
            }
        } catch (e1: PackageManager.NameNotFoundException) {
            Log.e("Name not found", e1.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("No such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("Exception", e.toString())
        }
        return key
    }

    fun money(i: Double): String {
        // Always two decimals and no grouping, e.g. 1234.5 gives "1234.50"; the decimal separator
        // follows the default locale.
        return DecimalFormat("0.00").format(i)
    }
    
    fun cria_date(s : String?): Date {
        val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")

        // On a ParseException the current date and time is returned in place of a parsed value.
        var date = Date()
        try {
            date = formatter.parse(s)//catch exception
        } catch (e: ParseException) {

        }
        return date
    }

    fun getDiferencaTempo(startDate : Date,endDate : Date): List<Int> {
        var ret = ArrayList<Int>()
        // Preallocates four slots so the indexed assignments below do not go out of bounds.
        ret.add(0);ret.add(0);ret.add(0);ret.add(0);
        //milliseconds
        val different = endDate.time - startDate.time

        // UTC keeps the local time-zone offset from shifting the hour field.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.time = Date(different)
        // With the difference placed at the epoch in UTC, DAY_OF_YEAR counts from 1, so 1 is taken
        // off: 90 minutes gives [0, 1, 30, 0]. Days wrap after a year, and a negative difference
        // lands in the prior year.
        ret[0] = calendar.get(Calendar.DAY_OF_YEAR) - 1  //dia
        ret[1] = calendar.get(Calendar.HOUR_OF_DAY)  //hora
        ret[2] = calendar.get(Calendar.MINUTE)    // Minuto
        ret[3] = calendar.get(Calendar.SECOND)     // segundo
        return  ret
    }
}
