package com.hp.es.service.util;

 /**
  * This class is used to generate ids to be used as message ids.
  */
 public abstract class IdGenerator {
    
   /**
    * Class constructor
    */
   protected IdGenerator() {
     // The class is abstract with a protected constructor, so only subclasses implementing nextId
     // can exist.
     super();
   }

   /**
    * Get the next id
    * @return the next id as a String
    */
   public abstract String nextId();

   
 }
