/*
 * Calls methods and reads fields by name through reflection, including private members, by making
 * each one accessible before use. invokeMethod loads the class by name and picks the first
 * declared method whose name and argument count match and whose parameter types accept each
 * argument's runtime class. invokeStatic is the same lookup with a null target. Any failure comes
 * back out through Lombok.sneakyThrow, so checked exceptions escape without being declared.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import lombok.Lombok;

import org.apache.commons.lang3.ClassUtils;

public class Reflection
{
  public static Object invokeStatic( final String classname, final String methodName, final Object... args )
  {
    return invokeMethod( classname, null, methodName, args );
  }

  public static Object invokeMethod( final String classname, final Object obj, final String methodName, final Object... args )
  {
    final Class clazz;
    try
    {
      clazz = Class.forName( classname );
      // Searches only methods declared on that class itself, not inherited ones. When several
      // overloads match, which one findFirst picks depends on reflection order, and that order is
      // unspecified.
      final Method method = Arrays.stream( clazz.getDeclaredMethods() ).filter(
          m ->
          {
            if ( m.getParameterCount() != args.length )
            {
              return false;
            }

            if ( !m.getName().equals( methodName ) )
            {
              return false;
            }

            for ( int i = 0; i < args.length; i++ )
            {
              Class param = m.getParameterTypes()[i];
              if ( param.isPrimitive() )
              {
                // Boxes primitive parameter types so that an int parameter accepts an Integer
                // argument, since the arguments arrive as objects.
                param = ClassUtils.primitiveToWrapper( param );
              }
              if ( !param.isAssignableFrom( args[i].getClass() ) )
              {
                return false;
              }
            }
            return true;
          }
      ).findFirst().orElseThrow( () -> new NoSuchMethodException() );
      method.setAccessible( true );
      return method.invoke( obj, args );
    }
    catch ( Throwable th )
    {
      // Rethrows the original throwable as is, so an exception from the target arrives still
      // wrapped in InvocationTargetException.
      throw Lombok.sneakyThrow( th );
    }
  }

  public static Object getFieldValue( final String className, final Object obj, final String fieldName ) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException
  {
    // Looks only among fields declared on the named class; for a static field, obj can be null.
    final Field field = Class.forName( className ).getDeclaredField( fieldName );
    field.setAccessible( true );
    return field.get( obj );
  }

}
