/*
 * Abstract class with an empty body that gathers sixty-three entry-point interfaces into one type,
 * so an instance of a concrete subclass can be passed wherever any one of them is expected. Every
 * abstract method those interfaces declare must be implemented by that subclass.
 */
package unnamed;

public abstract class CompositeBase implements EntryPoint1, EntryPoint2, EntryPoint3, EntryPoint4, EntryPoint5, EntryPoint6, EntryPoint7, EntryPoint8, EntryPoint9, EntryPoint10, EntryPoint11, EntryPoint12, EntryPoint13, EntryPoint14, EntryPoint15, EntryPoint16, EntryPoint17, EntryPoint18, EntryPoint19, EntryPoint20, EntryPoint21, EntryPoint22, EntryPoint23, EntryPoint24, EntryPoint25, EntryPoint26, EntryPoint27, EntryPoint28, EntryPoint29, EntryPoint30, EntryPoint31, EntryPoint32, EntryPoint33, EntryPoint34, EntryPoint35, EntryPoint36, EntryPoint37, EntryPoint38, EntryPoint39, EntryPoint40, EntryPoint41, EntryPoint42, EntryPoint43, EntryPoint44, EntryPoint45, EntryPoint46, EntryPoint47, EntryPoint48, EntryPoint49, EntryPoint50, EntryPoint51, EntryPoint52, EntryPoint53, EntryPoint54, EntryPoint55, EntryPoint56, EntryPoint57, EntryPoint58, EntryPoint59, EntryPoint60, EntryPointHost1.InnerEntryPoint, EntryPointHost2.InnerEntryPoint, EntryPoint61 {

   }
