/*
 * Registers every custom enchantment of the mod on one Forge DeferredRegister under the
 * super_disenchanting_craft namespace. Each public static field pairs a lowercase id with a
 * no-argument constructor reference. That reference is only a Supplier, so no enchantment object
 * exists until Forge fires the enchantment registry event for this register. The fields are
 * RegistryObject handles that other code reads with get(). Adding an enchantment takes an import,
 * a class with an accessible no-argument constructor, and one register call here with an id not
 * yet used in this register.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import cn.ixvemex.superdisenchantingcraft.enchantment.custom.AlignedPetalEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.AuthorityFractalEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.AuthoritySeparationEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.AuthorityTemporalEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.AuthorityWarEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.BigSliceEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.BigWristEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.BladeStrikesFateEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.BreakAllLawsEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.CrystallizedArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.CrystallizedCorrosionEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.CrystallizedSwordWaveEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.CursedScrollLiteEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.DamageDissipationEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.DavidDaiEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.DeathAndDanceEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.DivinePickaxeEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.DualPersonalityEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EchoFormAwakenEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EchoFormEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EmberBladeEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EnderTargetEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EternalDurabilityEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ExecutionStrikeEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.FireworkArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.FishingKingEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.FullBodyTackleEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GambleArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GhostArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GlassCannonEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GraceScrollEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GravityWellEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.IronWaveSlashEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.MayYouBeWellEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.MomentumChestplateEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ObsidianSkinEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.OldEaterEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ReinforcedArmorEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.RescueEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ResonanceChainEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.RollingLogArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ShadowflowArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SmartBowstringEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SoFragrantEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SonicBoomCounterEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SplittingArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.StoneSwordEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.StrangeMagnetEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SuperIntelligenceEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SuperLootingEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SuperStrengthEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.ThroneEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.UnbendingCrownEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.UndecayedDivineBodyEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.UndyingProtectionEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.WingsNeverBurnEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loading this class queues every entry on ENCHANTMENTS. Forge rejects register calls made after
 * the register's RegisterEvent has fired, so entries must stay static fields initialised here.
 */
public class ModEnchantments {
    /**
     * Declared first because static fields initialise top to bottom; placed below any entry, it
     * would still be null there and that register call would throw. The second argument becomes
     * the namespace of every id, matching ModEffects.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "super_disenchanting_craft");


    /**
     * Registry id and class differ: the id high_purity_dissipation is built by
     * DamageDissipationEnchantment and stored as
     * super_disenchanting_craft:high_purity_dissipation. Enchanted items and books save this id,
     * so renaming the string leaves existing enchantments in saved worlds unresolved.
     */
    public static final RegistryObject<Enchantment> HIGH_PURITY_DISSIPATION = ENCHANTMENTS.register("high_purity_dissipation",
            DamageDissipationEnchantment::new);
    
    /**
     * ExecutionStrikeEnchantment::new is a Supplier<Enchantment>, so the class needs an accessible
     * no-argument constructor. That constructor is called once, during registration, not here.
     */
    public static final RegistryObject<Enchantment> EXECUTION_STRIKE = ENCHANTMENTS.register("execution_strike",
            ExecutionStrikeEnchantment::new);
    
    /**
     * Ids must be unique within ENCHANTMENTS. A second register("sonic_boom_counter", ...) throws
     * IllegalArgumentException while the class loads, which surfaces as an
     * ExceptionInInitializerError.
     */
    public static final RegistryObject<Enchantment> SONIC_BOOM_COUNTER = ENCHANTMENTS.register("sonic_boom_counter",
            SonicBoomCounterEnchantment::new);
            
    /**
     * Ids must be valid resource-location paths: lowercase letters, digits, underscores, dots,
     * hyphens and slashes. An uppercase letter, as in Undying_Protection, makes the register call
     * throw.
     */
    public static final RegistryObject<Enchantment> UNDYING_PROTECTION = ENCHANTMENTS.register("undying_protection",
            UndyingProtectionEnchantment::new);
    
    /**
     * The field and id disagree with the class name. Code uses SWORD_IN_STONE, saves use
     * sword_in_stone, and the object is a StoneSwordEnchantment. The display-name key follows the
     * id: enchantment.super_disenchanting_craft.sword_in_stone.
     */
    public static final RegistryObject<Enchantment> SWORD_IN_STONE = ENCHANTMENTS.register("sword_in_stone",
            StoneSwordEnchantment::new);
            
    /**
     * The handle is typed as Enchantment, so code needing RescueEnchantment members must cast the
     * result of get().
     */
    public static final RegistryObject<Enchantment> RESCUE = ENCHANTMENTS.register("rescue",
            RescueEnchantment::new);
    
    /**
     * get() throws if called before registration has run, for example from another static
     * initialiser; isPresent() can be checked first.
     */
    public static final RegistryObject<Enchantment> MOMENTUM_CHESTPLATE = ENCHANTMENTS.register("momentum_chestplate",
            MomentumChestplateEnchantment::new);
    
    /**
     * AUTHORITY_WAR, AUTHORITY_SEPARATION, AUTHORITY_TEMPORAL and AUTHORITY_FRACTAL share only a
     * prefix. This file ties them together in no way, and AUTHORITY_FRACTAL is declared further
     * down.
     */
    public static final RegistryObject<Enchantment> AUTHORITY_WAR = ENCHANTMENTS.register("authority_war",
            AuthorityWarEnchantment::new);
    
    public static final RegistryObject<Enchantment> AUTHORITY_SEPARATION = ENCHANTMENTS.register("authority_separation",
            AuthoritySeparationEnchantment::new);
    
    public static final RegistryObject<Enchantment> AUTHORITY_TEMPORAL = ENCHANTMENTS.register("authority_temporal",
            AuthorityTemporalEnchantment::new);
    
    public static final RegistryObject<Enchantment> BIG_SLICE = ENCHANTMENTS.register("big_slice",
            BigSliceEnchantment::new);
    
    /**
     * Declaration order sets the order in which entries are queued. Enchantments are keyed by id,
     * though, so moving fields changes no saved data.
     */
    public static final RegistryObject<Enchantment> DEATH_AND_DANCE = ENCHANTMENTS.register("death_and_dance",
            DeathAndDanceEnchantment::new);
    
    public static final RegistryObject<Enchantment> UNBENDING_CROWN = ENCHANTMENTS.register("unbending_crown",
            UnbendingCrownEnchantment::new);
    
    public static final RegistryObject<Enchantment> ALIGNED_PETAL = ENCHANTMENTS.register("aligned_petal",
            AlignedPetalEnchantment::new);
    
    public static final RegistryObject<Enchantment> SO_FRAGRANT = ENCHANTMENTS.register("so_fragrant",
            SoFragrantEnchantment::new);
    
    /**
     * ECHO_FORM and ECHO_FORM_AWAKEN are separate ids with separate classes; registering one does
     * not depend on the other.
     */
    public static final RegistryObject<Enchantment> ECHO_FORM = ENCHANTMENTS.register("echo_form",
            EchoFormEnchantment::new);
    
    /**
     * The id keeps its _lite suffix as written, giving the full id
     * super_disenchanting_craft:cursed_scroll_lite.
     */
    public static final RegistryObject<Enchantment> CURSED_SCROLL_LITE = ENCHANTMENTS.register("cursed_scroll_lite",
            CursedScrollLiteEnchantment::new);
    
    public static final RegistryObject<Enchantment> AUTHORITY_FRACTAL = ENCHANTMENTS.register("authority_fractal",
            AuthorityFractalEnchantment::new);
    
    public static final RegistryObject<Enchantment> ECHO_FORM_AWAKEN = ENCHANTMENTS.register("echo_form_awaken",
            EchoFormAwakenEnchantment::new);
    
    public static final RegistryObject<Enchantment> IRON_WAVE_SLASH = ENCHANTMENTS.register("iron_wave_slash",
            IronWaveSlashEnchantment::new);
    
    public static final RegistryObject<Enchantment> FULL_BODY_TACKLE = ENCHANTMENTS.register("full_body_tackle",
            FullBodyTackleEnchantment::new);
    
    /**
     * A constructor that throws fails during the registry event, not when this field is assigned,
     * because register only stores the supplier.
     */
    public static final RegistryObject<Enchantment> GLASS_CANNON = ENCHANTMENTS.register("glass_cannon",
            GlassCannonEnchantment::new);
    
    public static final RegistryObject<Enchantment> DUAL_PERSONALITY = ENCHANTMENTS.register("dual_personality",
            DualPersonalityEnchantment::new);
    
    /**
     * Another name mismatch: the field and id carry a trial suffix, grace_scroll_trial, while the
     * class is GraceScrollEnchantment.
     */
    public static final RegistryObject<Enchantment> GRACE_SCROLL_TRIAL = ENCHANTMENTS.register("grace_scroll_trial",
            GraceScrollEnchantment::new);
    
    public static final RegistryObject<Enchantment> SUPER_INTELLIGENCE = ENCHANTMENTS.register("super_intelligence",
            SuperIntelligenceEnchantment::new);
    
    /**
     * The final RegistryObject exists from class load; only the Enchantment behind it is filled in
     * at registration. Keep references to the handle rather than to a value read early with get().
     */
    public static final RegistryObject<Enchantment> SUPER_STRENGTH = ENCHANTMENTS.register("super_strength",
            SuperStrengthEnchantment::new);
    
    public static final RegistryObject<Enchantment> RESONANCE_CHAIN = ENCHANTMENTS.register("resonance_chain",
            ResonanceChainEnchantment::new);
    
    /**
     * THRONE uses a single-word id; ids need no underscore, only lowercase path characters.
     */
    public static final RegistryObject<Enchantment> THRONE = ENCHANTMENTS.register("throne",
            ThroneEnchantment::new);
    
    public static final RegistryObject<Enchantment> DAVID_DAI = ENCHANTMENTS.register("david_dai",
            DavidDaiEnchantment::new);
    
    public static final RegistryObject<Enchantment> UNDECAYED_DIVINE_BODY = ENCHANTMENTS.register("undecayed_divine_body",
            UndecayedDivineBodyEnchantment::new);
    
    public static final RegistryObject<Enchantment> BLADE_STRIKES_FATE = ENCHANTMENTS.register("blade_strikes_fate",
            BladeStrikesFateEnchantment::new);
    
    /**
     * get() returns the single registered instance, so comparing it with == against an enchantment
     * read from an item's enchantment map works.
     */
    public static final RegistryObject<Enchantment> SUPER_LOOTING = ENCHANTMENTS.register("super_looting",
            SuperLootingEnchantment::new);
    
    public static final RegistryObject<Enchantment> WINGS_NEVER_BURN = ENCHANTMENTS.register("wings_never_burn",
            WingsNeverBurnEnchantment::new);
    
    public static final RegistryObject<Enchantment> MAY_YOU_BE_WELL = ENCHANTMENTS.register("may_you_be_well",
            MayYouBeWellEnchantment::new);
    
    public static final RegistryObject<Enchantment> BREAK_ALL_LAWS = ENCHANTMENTS.register("break_all_laws",
            BreakAllLawsEnchantment::new);

     public static final RegistryObject<Enchantment> ETERNAL_DURABILITY = ENCHANTMENTS.register("eternal_durability",
             EternalDurabilityEnchantment::new);

     public static final RegistryObject<Enchantment> OLD_EATER = ENCHANTMENTS.register("old_eater",
             OldEaterEnchantment::new);    
     public static final RegistryObject<Enchantment> EMBER_BLADE = ENCHANTMENTS.register("ember_blade",
             EmberBladeEnchantment::new);
     
     /**
      * The ids crystallized_sword_wave, crystallized_arrow and crystallized_corrosion share a word
      * with ModEffects' crystallization effect, but this file creates no link between them.
      */
     public static final RegistryObject<Enchantment> CRYSTALLIZED_SWORD_WAVE = ENCHANTMENTS.register("crystallized_sword_wave",
             CrystallizedSwordWaveEnchantment::new);
     
     public static final RegistryObject<Enchantment> DIVINE_PICKAXE = ENCHANTMENTS.register("divine_pickaxe",
             DivinePickaxeEnchantment::new);
     
     public static final RegistryObject<Enchantment> FISHING_KING = ENCHANTMENTS.register("fishing_king",
             FishingKingEnchantment::new);

    /**
     * The method references from here on pass no arguments, so each arrow-named class supplies its
     * own rarity, item category and slots inside its no-argument constructor.
     */
    public static final RegistryObject<Enchantment> CRYSTALLIZED_ARROW = ENCHANTMENTS.register("crystallized_arrow",
            CrystallizedArrowEnchantment::new);

    public static final RegistryObject<Enchantment> GHOST_ARROW = ENCHANTMENTS.register("ghost_arrow",
            GhostArrowEnchantment::new);

    public static final RegistryObject<Enchantment> SMART_BOWSTRING = ENCHANTMENTS.register("smart_bowstring",
            SmartBowstringEnchantment::new);

    /**
     * Like every entry, BIG_WRIST resolves through ForgeRegistries.ENCHANTMENTS by its full id.
     * getValue with super_disenchanting_craft:big_wrist returns the same object as
     * BIG_WRIST.get().
     */
    public static final RegistryObject<Enchantment> BIG_WRIST = ENCHANTMENTS.register("big_wrist",
            BigWristEnchantment::new);

    public static final RegistryObject<Enchantment> CRYSTALLIZED_CORROSION = ENCHANTMENTS.register("crystallized_corrosion",
            CrystallizedCorrosionEnchantment::new);

    public static final RegistryObject<Enchantment> ENDER_TARGET = ENCHANTMENTS.register("ender_target",
            EnderTargetEnchantment::new);

    public static final RegistryObject<Enchantment> FIREWORK_ARROW = ENCHANTMENTS.register("firework_arrow",
            FireworkArrowEnchantment::new);

    public static final RegistryObject<Enchantment> GAMBLE_ARROW = ENCHANTMENTS.register("gamble_arrow",
            GambleArrowEnchantment::new);

    public static final RegistryObject<Enchantment> GRAVITY_WELL = ENCHANTMENTS.register("gravity_well",
            GravityWellEnchantment::new);

    public static final RegistryObject<Enchantment> OBSIDIAN_SKIN = ENCHANTMENTS.register("obsidian_skin",
            ObsidianSkinEnchantment::new);

    /**
     * Dropping any entry removes its id, and items that carry it no longer resolve to an
     * enchantment when loaded.
     */
    public static final RegistryObject<Enchantment> REINFORCED_ARMOR = ENCHANTMENTS.register("reinforced_armor",
            ReinforcedArmorEnchantment::new);

    public static final RegistryObject<Enchantment> ROLLING_LOG_ARROW = ENCHANTMENTS.register("rolling_log_arrow",
            RollingLogArrowEnchantment::new);

    public static final RegistryObject<Enchantment> SHADOWFLOW_ARROW = ENCHANTMENTS.register("shadowflow_arrow",
            ShadowflowArrowEnchantment::new);

    public static final RegistryObject<Enchantment> SPLITTING_ARROW = ENCHANTMENTS.register("splitting_arrow",
            SplittingArrowEnchantment::new);

    /**
     * Last entry. New enchantments go below with an import, a unique lowercase id and a method
     * reference; nothing else in this file needs updating.
     */
    public static final RegistryObject<Enchantment> STRANGE_MAGNET = ENCHANTMENTS.register("strange_magnet",
            StrangeMagnetEnchantment::new);
}
