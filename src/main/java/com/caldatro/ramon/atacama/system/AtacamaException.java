package com.caldatro.ramon.atacama.system;

/**
 * Checked failure of an Atacama operation. main catches it, logs it as an error and exits with
 * status 1.
 */
public class AtacamaException extends Exception
{

   public AtacamaException(String string)
   {
      super(string);
   }

   public AtacamaException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
