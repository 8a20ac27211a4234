/*
 * Gives a Button a normal look and a pressed look, switched by its own touch listener on press,
 * release and cancel. Each color can be set as an int or as a string parsed by Color.parseColor.
 * In setColor a nonzero int wins over a string, and 0 or "" counts as unset. With fillet on,
 * colors go into one shared GradientDrawable, which only shows once setFillet(true) has installed
 * it as the background. Call setShape before setFillet, since setFillet reads the stored shape.
 */
package com.yy.mobile.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dodola.rocoo.Hack;

public class ButtonStyle
  extends Button
{
  /**
   * Normal background as a color string; "" means unset, and backColorInt takes priority when
   * nonzero.
   */
  private String backColor = "";
  private int backColorInt = 0;
  /**
   * Created lazily by whichever method needs it first and reused after that, so shape, radius and
   * colors all build up on the same drawable.
   */
  private GradientDrawable backgroundDrawable;
  private String backColorSelected = "";
  private int backColorSelectedInt = 0;
  private int backImageRes = 0;
  private int backImageSelectedRes = 0;
  private String textColor = "";
  private int textColorInt = 0;
  private String textColorSelected = "";
  private int textColorSelectedInt = 0;
  /**
   * Corner radius that setFillet applies; setRadius writes straight to the drawable and leaves
   * this value at 3.
   */
  private float radius = 3.0F;
  private int shape = 0;
  /**
   * Chooses where colors go: true paints backgroundDrawable and keeps rounded corners, false calls
   * setBackgroundColor.
   */
  private Boolean fillet = Boolean.FALSE;
  
  public ButtonStyle(Context context)
  {
    this(context, null);
  }
  
  private void init()
  {
    if (this.fillet.booleanValue())
    {
      if (this.backgroundDrawable == null) {
        this.backgroundDrawable = new GradientDrawable();
      }
      // Starts transparent, with color 0, in both branches, so the button has no background until
      // a color or image is set.
      this.backgroundDrawable.setColor(0);
    }
    else
    {
      setBackgroundColor(0);
    }
    setGravity(Gravity.CENTER);
    setOnTouchListener(new View.OnTouchListener()
    {
      {
        if (Boolean.FALSE.booleanValue()) {
          System.out.println(Hack.class);
        }
      }
      
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // Returning false lets the Button's own press and click handling still run after the
        // colors change.
        ButtonStyle.this.setColor(event.getAction());
        return false;
      }
    });
  }
  
  public ButtonStyle(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public ButtonStyle(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init();
    if (Boolean.FALSE.booleanValue()) {
      System.out.println(Hack.class);
    }
  }
  
  // Applies the pressed colors on ACTION_DOWN (0) and the normal ones on ACTION_UP (1) or ACTION_CANCEL (3).
  private void setColor(int action)
  {
    // Other actions, including ACTION_MOVE, leave the current colors in place.
    if (action == MotionEvent.ACTION_DOWN)
    {
      // Pressed background: the int value is used if nonzero, then the string if not empty; with
      // neither set the background stays as it is.
      if (this.backColorSelectedInt != 0)
      {
        if (this.fillet.booleanValue())
        {
          if (this.backgroundDrawable == null) {
            this.backgroundDrawable = new GradientDrawable();
          }
          this.backgroundDrawable.setColor(this.backColorSelectedInt);
        }
        else
        {
          setBackgroundColor(this.backColorSelectedInt);
        }
      }
      else if (!this.backColorSelected.equals(""))
      {
        if (this.fillet.booleanValue())
        {
          if (this.backgroundDrawable == null) {
            this.backgroundDrawable = new GradientDrawable();
          }
          this.backgroundDrawable.setColor(Color.parseColor(this.backColorSelected));
        }
        else
        {
          setBackgroundColor(Color.parseColor(this.backColorSelected));
        }
      }
      if (this.textColorSelectedInt != 0) {
        setTextColor(this.textColorSelectedInt);
      } else if (!this.textColorSelected.equals("")) {
        setTextColor(Color.parseColor(this.textColorSelected));
      }
      // A pressed image is set last, so it replaces any pressed color just applied.
      if (this.backImageSelectedRes != 0) {
        setBackgroundResource(this.backImageSelectedRes);
      }
    }
    if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
    {
      // Release restores the normal background; with no normal color at all it goes back to
      // transparent.
      if ((this.backColorInt == 0) && (this.backColor.equals("")))
      {
        if (this.fillet.booleanValue())
        {
          if (this.backgroundDrawable == null) {
            this.backgroundDrawable = new GradientDrawable();
          }
          this.backgroundDrawable.setColor(0);
        }
        else
        {
          setBackgroundColor(0);
        }
      }
      else if (this.backColorInt != 0)
      {
        if (this.fillet.booleanValue())
        {
          if (this.backgroundDrawable == null) {
            this.backgroundDrawable = new GradientDrawable();
          }
          this.backgroundDrawable.setColor(this.backColorInt);
        }
        else
        {
          setBackgroundColor(this.backColorInt);
        }
      }
      else if (this.fillet.booleanValue())
      {
        if (this.backgroundDrawable == null) {
          this.backgroundDrawable = new GradientDrawable();
        }
        this.backgroundDrawable.setColor(Color.parseColor(this.backColor));
      }
      else
      {
        setBackgroundColor(Color.parseColor(this.backColor));
      }
      if ((this.textColorInt == 0) && (this.textColor.equals(""))) {
        // With no normal text color it falls back to 0xFF000000, opaque black, not to the button's
        // original text color.
        setTextColor(-16777216);
      } else if (this.textColorInt != 0) {
        setTextColor(this.textColorInt);
      } else {
        setTextColor(Color.parseColor(this.textColor));
      }
      // A normal image goes back on top of the restored color.
      if (this.backImageRes != 0) {
        setBackgroundResource(this.backImageRes);
      } else if (this.fillet.booleanValue() && (this.backImageSelectedRes != 0)) {
        // With no normal image, this puts back the rounded drawable that the pressed image
        // replaced during the press.
        setBackgroundDrawable(this.backgroundDrawable);
      }
    }
  }
  
  public void setBackColor(String color)
  {
    // Applies the color at once as well as storing it for release; a non-empty string must be
    // parseable, or Color.parseColor throws.
    this.backColor = color;
    if (color.equals(""))
    {
      if (this.fillet.booleanValue())
      {
        if (this.backgroundDrawable == null) {
          this.backgroundDrawable = new GradientDrawable();
        }
        this.backgroundDrawable.setColor(0);
      }
      else
      {
        setBackgroundColor(0);
      }
    }
    else if (this.fillet.booleanValue())
    {
      if (this.backgroundDrawable == null) {
        this.backgroundDrawable = new GradientDrawable();
      }
      this.backgroundDrawable.setColor(Color.parseColor(color));
    }
    else
    {
      setBackgroundColor(Color.parseColor(color));
    }
  }
  
  /**
   * At release a nonzero int set here overrides any string set through setBackColor(String).
   */
  public void setBackColor(int color)
  {
    this.backColorInt = color;
    if (this.backColorInt == 0)
    {
      if (this.fillet.booleanValue())
      {
        if (this.backgroundDrawable == null) {
          this.backgroundDrawable = new GradientDrawable();
        }
        this.backgroundDrawable.setColor(0);
      }
      else
      {
        setBackgroundColor(0);
      }
    }
    else if (this.fillet.booleanValue())
    {
      if (this.backgroundDrawable == null) {
        this.backgroundDrawable = new GradientDrawable();
      }
      this.backgroundDrawable.setColor(color);
    }
    else
    {
      setBackgroundColor(color);
    }
  }
  
  public void setBackColorSelected(int color)
  {
    // Stored only; it takes effect on the next ACTION_DOWN.
    this.backColorSelectedInt = color;
  }
  
  public void setBackColorSelected(String color)
  {
    this.backColorSelected = color;
  }
  
  public void setBackGroundImage(int resId)
  {
    this.backImageRes = resId;
    if (resId != 0) {
      // A resId of 0 is stored but changes nothing now, and release then skips the image step.
      setBackgroundResource(resId);
    }
  }
  
  public void setBackGroundImageSeleted(int resId)
  {
    this.backImageSelectedRes = resId;
  }
  
  public void setRadius(float radius)
  {
    if (this.backgroundDrawable == null) {
      this.backgroundDrawable = new GradientDrawable();
    }
    // Shows only if the drawable is or later becomes the background through setFillet(true).
    this.backgroundDrawable.setCornerRadius(radius);
  }
  
  public void setTextColors(String color)
  {
    this.textColor = color;
    // Sets the text color now; on release the string is used only when no nonzero int color is
    // stored.
    setTextColor(Color.parseColor(color));
  }
  
  public void setTextColori(int color)
  {
    this.textColorInt = color;
    setTextColor(color);
  }
  
  public void setTextColorSelected(String color)
  {
    this.textColorSelected = color;
  }
  
  public void setTextColorSelected(int color)
  {
    this.textColorSelectedInt = color;
  }
  
  public void setShape(int shape)
  {
    // Passed to GradientDrawable.setShape only when setFillet(true) runs later.
    this.shape = shape;
  }
  
  public void setFillet(Boolean fillet)
  {
    this.fillet = fillet;
    // Passing false only changes where later colors go; it does not take the drawable off the
    // background.
    if (fillet.booleanValue())
    {
      if (this.backgroundDrawable == null) {
        this.backgroundDrawable = new GradientDrawable();
      }
      this.backgroundDrawable.setShape(this.shape);
      this.backgroundDrawable.setCornerRadius(this.radius);
      setBackgroundDrawable(this.backgroundDrawable);
    }
  }
}
